/*
 * Orders bean models by descriptor first, then lexicographically by name.
 */
package lorvario.beanmodel.impl;

import java.util.Comparator;

import lorvario.beanmodel.BeanModel;

public class BeanModelComparator implements Comparator<BeanModel>
{
	@Override
	public int compare(BeanModel b1, BeanModel b2)
	{
		// SIMPLE sorts before COMPOUND, which sorts before COLLECTION.
		int compare = b1.getDescriptor().compareTo(b2.getDescriptor());
		if (compare == 0)
		{
			compare = b1.getName().compareTo(b2.getName());
		}
		return compare;
	}

}

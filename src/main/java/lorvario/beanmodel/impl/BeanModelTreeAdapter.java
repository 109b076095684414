/*
 * Mirrors a bean model tree into an ITree and keeps it updated as a BeanModelListener. init clears
 * the tree, copies the whole hierarchy from the manager's root and only then registers itself.
 * After that, each added, removed or changed event resynchronises just the affected node and its
 * descendants.
 */
package lorvario.beanmodel.impl;

import lorvario.beanmodel.BeanModel;
import lorvario.beanmodel.BeanModelListener;
import lorvario.beanmodel.BeanModelManager;
import lorvario.util.lang.tree.ITree;

/**
 * Synchronizes {@link BeanModel} with a {@link ITree}.
 */
@SuppressWarnings("unchecked")
public class BeanModelTreeAdapter implements BeanModelListener {

	protected BeanModelManager beanModelManager;

	protected ITree<BeanModel> tree;

	public BeanModelManager getBeanModelManager() {
		return beanModelManager;
	}

	public void setBeanModelManager(BeanModelManager beanModelManager) {
		this.beanModelManager = beanModelManager;
	}

	public ITree<BeanModel> getTree() {
		return tree;
	}

	public void setTree(ITree<BeanModel> tree) {
		this.tree = tree;
	}

	public void init() {
		tree.clear();

		syncNode(beanModelManager.getRoot());

		beanModelManager.addListener(this);
	}

	/**
	 * Detached models are removed from the tree. Other models are added under their parent at the
	 * same index, stale tree children are pruned from the end so indexes stay valid, and only
	 * children not yet in the tree are descended into.
	 */
	private void syncNode(BeanModel model) {
		if (!model.isDetached()) {
			if (!tree.contains(model)) {
				BeanModel parent = model.getParent();
				assert parent == null || tree.contains(parent);

				tree.add(model, model.getParent(), model.getParent() == null ? 0 : model.indexOf());
			}

			// Remove children detached later
			for (int i = tree.getElementCount(model) - 1; i >= 0; --i) {
				BeanModel intendedChild = tree.get(model, i);
				if (!model.containsChild(intendedChild)) {
					// remove detached element
					tree.remove(intendedChild);
				}
			}

			// Recursively sync children
			for (int i = 0, n = model.getSize(); i < n; i++) {
				BeanModel child = model.getChild(i);
				if (!tree.contains(child)) {
					syncNode(child);
				}
			}
		} else {
			if (tree.contains(model)) {
				tree.remove(model);
			}
		}
	}

	public void beanModelAdded(BeanModel model) {
		syncNode(model);
	}

	public void beanModelRemoved(BeanModel model, BeanModel parent, int idx) {
		syncNode(model);
	}

	public void beanModelChanged(BeanModel model) {
		syncNode(model);

		tree.elementUpdated(model);

		if (model.getParent() != null) {
			tree.elementUpdated(model.getParent());
		}
	}

}

/*
 * Supplies the fixed list of debug screens, in this order: player info, world test and animation
 * set test.
 */
package com.cm.digger.view.gdx.screens.test;

import com.badlogic.gdx.Screen;

import java.util.List;

import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.IValueProvider;

public class DebugScreenTypeProvider
		implements
		IValueProvider<List<Class<? extends Screen>>> {

	@Override
	public List<Class<? extends Screen>> getValue() {
		// The raw cast lets the list from toList be returned under the declared generic type,
		// without a checked conversion.
		return (List) LangHelper.toList(PlayerInfoTestScreen.class, WorldTestScreen.class,
				AnimationSetTestScreen.class);
	}
}

package lorvario.common.gdx.scenes.scene2d.ui.components;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import lorvario.util.reflect.ReflectHelper;

/**
 * Editable form over the public fields of the linked object: a check box per boolean, a text field per other
 * field. Edits are written back into the object as they are made.
 */
public class ReflectionFormComponent<T> extends ModelAwareComponent<T> {

	/**
	 * Insertion order is getFields() order, which is also the row order.
	 */
	final Map<Field, Actor> editors = new LinkedHashMap<Field, Actor>();

	@Override
	public void updateView() {
		super.updateView();
		// Every row is rebuilt, so editors made for an earlier model are dropped.
		clear();
		editors.clear();
		Skin skin = gdxFactory.getDefaultSkin();
		// Only public fields, inherited ones included; static ones are skipped below.
		for (Field field : model.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			Object value = ReflectHelper.getFieldValue(field, model);
			Actor editor;
			if (field.getType() == boolean.class) {
				CheckBox checkBox = new CheckBox("", skin);
				// The field is a primitive boolean, so the value is never null here.
				checkBox.setChecked((Boolean) value);
				editor = checkBox;
			} else {
				// A null value shows as empty text.
				editor = new TextField(value == null ? "" : String.valueOf(value), skin);
			}
			add(new Label(field.getName(), skin)).left();
			add(editor).left();
			row();
			editors.put(field, editor);
		}
		invalidate();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Runs every frame: each editor's current value is written back into the model.
		for (Map.Entry<Field, Actor> e : editors.entrySet()) {
			Field field = e.getKey();
			try {
				if (e.getValue() instanceof CheckBox) {
					field.setBoolean(model, ((CheckBox) e.getValue()).isChecked());
				} else {
					String text = ((TextField) e.getValue()).getText();
					// Empty text on a field that is still null leaves it null instead of
					// converting the empty string.
					if (text.length() == 0 && field.get(model) == null) {
						continue;
					}
					field.set(model, context.getValue(field.getType(), text));
				}
			} catch (Exception ex) {
				// text not (yet) a value of the field's type: keep the field
			}
		}
	}

}

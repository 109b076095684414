package lorvario.util.lang.value.impl;

import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.value.Holder;

/**
 * Holder bean (a new one per context request). Optional filters transform the value on set
 * and on get, e.g. {@link #CODEC_INT} keeps an Integer obfuscated in memory.
 */
public class DefaultHolder<T> extends GenericBean implements Holder<T> {

	/** Symmetric Integer codec: use as both set and get filter. */
	public static final Callable.CRP<Object, Object> CODEC_INT = new Callable.CRP<Object, Object>() {
		@Override
		public Object call(Object value) {
			return value == null ? null : (Integer) value ^ 0x5A3C96E1;
		}
	};

	protected T value;
	protected Callable.CRP<Object, Object> valueSetFilter;
	protected Callable.CRP<Object, Object> valueGetFilter;

	public DefaultHolder() {
	}

	public DefaultHolder(T value) {
		setValue(value);
	}

	@Override
	public T getValue() {
		return valueGetFilter == null ? value : (T) valueGetFilter.call(value);
	}

	@Override
	public void setValue(T value) {
		T old = getValue();
		this.value = valueSetFilter == null ? value : (T) valueSetFilter.call(value);
		if (!LangHelper.equals(old, value)) {
			fireEvent(EVENT_VALUE_CHANGED, old, value);
		}
	}

	public void setValueSetFilter(Callable.CRP<Object, Object> valueSetFilter) {
		this.valueSetFilter = valueSetFilter;
	}

	public void setValueGetFilter(Callable.CRP<Object, Object> valueGetFilter) {
		this.valueGetFilter = valueGetFilter;
	}
}

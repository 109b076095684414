package lorvario.util.lang.bean.impl;

import lorvario.util.lang.bean.IBeanFactory;

/**
 * Turns a source key into a string by a replacement pattern applied to the whole key
 * ($0 = the key), e.g. "classpath:animations/$0.xml" makes "digger" "classpath:animations/digger.xml".
 */
public class RegexTransformer implements IBeanFactory<String, Object> {

	private String pattern;

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public String createBean(Object source) {
		return String.valueOf(source).replaceAll("^.*$", pattern);
	}
}

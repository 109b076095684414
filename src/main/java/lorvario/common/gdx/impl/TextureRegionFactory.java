package lorvario.common.gdx.impl;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import lorvario.common.gdx.GdxFactory;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.bean.IBeanFactory;
import lorvario.util.lang.bean.impl.GenericBean;

/**
 * Creates texture regions from keys built out of the sources.
 * 
 * @param <T>
 *            base class of named textures
 */
@Bean
public class TextureRegionFactory<T> extends GenericBean implements IBeanFactory<TextureRegion, T> {

	static final String KEY_PATTERN = Pattern.quote("${key}");
	static final String EMPTY_STRING = "{empty}";
	/**
	 * how to process the key from {@link #sourceToKey(Object)} result (which by default does {@link Object#toString()}),
	 * eg. <code>atlasKey>${key}.png
	 */
	public String pattern;
	/**
	 * comma-separated pairs regex, replacement...
	 */
	public String replaceCsv;

	/**
	 * Lower-case the key before replacements?
	 */
	public boolean lowerCaseKey;

	public List<String> replaceRegexList;
	public List<String> replaceReplacementList;

	@Autowired
	public GdxFactory gdxFactory;

	@Override
	public void init() {
		super.init();
		// pre-parsing
		if (replaceCsv != null) {
			String[] arr = StringHelper.tokens(replaceCsv);
			int size = arr.length / 2;
			replaceRegexList = new ArrayList<String>(size);
			replaceReplacementList = new ArrayList<String>(size);
			for (int i = 0; i < arr.length; i += 2) {
				replaceRegexList.add(arr[i]);
				// "{empty}" stands for an empty replacement. Tokens must come in regex/replacement
				// pairs.
				String replacement = EMPTY_STRING.equals(arr[i + 1]) ? "" : arr[i + 1];
				replaceReplacementList.add(replacement);
			}
		}
	}

	@Override
	public TextureRegion createBean(T source) {
		String key = sourceToKey(source);
		return gdxFactory.getTextureRegion(key);
	}

	protected String sourceToKey(T source) {
		String key = source.toString();
		return normalizeKey(key);
	}

	protected String normalizeKey(String key) {
		// convert _ to -
		key = key.replace('_', '-');
		if (lowerCaseKey) {
			key = key.toLowerCase();
		}

		// Replacements run in list order, each on the output of the previous one.
		if (replaceRegexList != null) {
			int size = replaceRegexList.size();
			for (int i = 0; i < size; i++) {
				String regex = replaceRegexList.get(i);
				String replacement = replaceReplacementList.get(i);
				key = key.replaceAll(regex, replacement);
			}
		}

		// pattern must be set. The key is used as a replacement string, so '$' or '\' in it is
		// interpreted. Example: source "BIG_ROCK" with lowerCaseKey and pattern "rocks>${key}.png"
		// gives "rocks>big-rock.png", and getTextureRegion then strips ".png".
		key = pattern.replaceAll(KEY_PATTERN, key);
		return key;
	}
}

/*
 * In-memory configuration node for tests: it holds a name, optional text, string attributes and an
 * ordered list of child nodes. It implements IConfiguration so code under test can read and write
 * settings without a file. Children are found by exact name match and returned in the order they
 * were added.
 */
package jp.co.telranex.util.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.telranex.util.common.CmnProperty;

/**
 * テスト用の設定ノード(属性・テキスト・子ノード)
 */
public class TestConfiguration implements IConfiguration {
	private final String name;
	private final CmnProperty attributes = new CmnProperty();
	private final List<TestConfiguration> children = new ArrayList<TestConfiguration>();
	private String text;

	/**
	 * Attributes come as alternating name/value pairs, and an unpaired last name is ignored, e.g.
	 * ("a", "1", "b") sets only a=1.
	 */
	public TestConfiguration(String name, String text, String... attributes) {
		this.name = name;
		this.text = text;
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			setAttribute(attributes[i], attributes[i + 1]);
		}
	}

	public CmnProperty getAttributes() {
		return attributes;
	}

	/**
	 * A node built with null text throws here instead of returning null, so readers can tell "no
	 * text" apart from empty text.
	 */
	public String get() throws Exception {
		if (text == null) {
			throw new Exception("no text");
		}
		return text;
	}

	public void setAttribute(String name, String value) {
		attributes.setProperty(name, value);
	}

	public void set(String text) {
		this.text = text;
	}

	/**
	 * Builds a new list on each call, so an unknown name gives an empty iterator, and later
	 * addChild calls do not affect an iterator already returned.
	 */
	public Iterator<IConfiguration> getChilds(String name) {
		List<IConfiguration> list = new ArrayList<IConfiguration>();
		for (TestConfiguration c : children) {
			if (c.name.equals(name)) {
				list.add(c);
			}
		}
		return list.iterator();
	}

	/**
	 * The cast means only TestConfiguration children can be added; any other IConfiguration fails
	 * with ClassCastException.
	 */
	public void addChild(IConfiguration child) {
		children.add((TestConfiguration) child);
	}
}

/*
 * Keeps every built-in support in a map keyed by its UUID and resolves element properties through
 * them. For an element, findSupports collects each registered support whose matches accepts it.
 * resolveProperty then takes the first of those that has the property name and reads it with
 * resolve when the support is a ValueResolver, or with getProperty otherwise. findIds returns the
 * UUIDs of the matching supports in the same order.
 */
package com.web.automation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;

public class SupportRegistry {
	/**
	 * Raw map from UUID to MatchableSupport; registering a second support with the same UUID
	 * replaces the first.
	 */
	private HashMap	supports;

	public SupportRegistry() {
		this.supports = new HashMap();
		registerAll();
	}

	private void registerAll() {
		register(new PropertyDispatcher());
		register(new CheckboxSupport());
		register(new ComboBoxSupport());
		register(new ListBoxSupport());
		register(new TypeFilter());
		register(new StateAccessor());
		register(new TextInputSupport());
		register(new LinkSupport());
		register(new AppletSupport());
		register(new AnchorSupport());
		register(new ButtonSupport());
		register(new DivSupport());
		register(new ImageSupport());
		register(new FontSupport());
		register(new FormSupport());
		register(new FrameSupport());
		register(new EmbedSupport());
		register(new CheckableInputSupport());
		register(new InputConstraintSupport());
		register(new LabelSupport());
		register(new LegendSupport());
		register(new ListItemSupport());
		register(new MeterSupport());
		register(new ObjectSupport());
		register(new ParagraphSupport());
		register(new PreformattedSupport());
		register(new ProgressSupport());		
		register(new SelectElementSupport());
		register(new TableCellSupport());
		register(new TableSupport());
		register(new TextAreaSupport());
	}

	public Object resolveProperty(Element element, String name, Element previous) throws UnsupportedPropertyException {
		// Supports arrive in HashMap iteration order, which is unspecified, so when several
		// matching supports share a name, which one is used is not fixed.
		ElementSupport[] supports = this.findSupports(element);
		Object result = null;
		int len = supports.length;
		boolean success = false;
		for (int i = 0; i < len; i++) {
			ElementSupport support = supports[i];
			if (support.hasProperty(name)) {
			    if (support instanceof ValueResolver)
			        result = ((ValueResolver)support).resolve(name, element, previous);
			    else
			        result = support.getProperty(name, element);
				// The search stops at the first support that has the name; an exception thrown by
				// its read propagates, and no other support is tried.
				success = true;
				break;
			}
		}

		if (!success)
			throw new UnsupportedPropertyException(name);
		return result;
	}

	void register(MatchableSupport support) {
		// A null support is ignored.
		if (support != null) {
			UUID id = support.getId();
			this.supports.put(id, support);
		}
	}

	public ElementSupport[] findSupports(Element element) {
		ArrayList result = new ArrayList();
		for (MatchableSupport support : (Collection<MatchableSupport>) this.supports.values()) {
			if (support.matches(element))
				result.add(support);
		}
		int size = result.size();
		ElementSupport[] resultAsArray = new ElementSupport[size];
		for (int i = 0; i < size; i++)
			resultAsArray[i] = (ElementSupport) result.get(i);

		return resultAsArray;
	}

	public UUID[] findIds(Element element) {
		ElementSupport[] supports = findSupports(element);
		UUID[] result = new UUID[supports.length];
		for (int i = 0; i < result.length; i++)
			result[i] = supports[i].getId();
		return result;
	}
}

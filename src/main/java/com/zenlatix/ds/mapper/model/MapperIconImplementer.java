/*
 * Shared implementation behind MapperIcon. It keeps the input links in an InputLinks object and
 * the output links in an OutputLinks object, which exists only when output links are allowed. It
 * also keeps a Swing EventListenerList for input link point listeners, a Properties map and an
 * optional Mapping. Any change to the number of input points replaces the whole InputLinks with a
 * resized one, copies the old links across and then fires an InputLinkPointEvent. The link
 * containers, the listeners and the mapping are transient; readObject runs the same initialize as
 * the constructor, so they are rebuilt empty, while the count, the output flag and the properties
 * are read from the stream.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.mapper.model.event.IInputLinkPointListener;
import com.zenlatix.ds.mapper.model.event.InputLinkPointEvent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Properties;

import javax.swing.event.EventListenerList;

/**
 * マップのアイコンの基本的な処理をまとめたクラスです。
 */
final class MapperIconImplementer implements Serializable {
	/**
	 * The owning icon; it must implement IMapperIcon, because events and the OutputLinks are given
	 * it cast to that type.
	 */
	private ClientModel supported;
	/**
	 * Kept equal to the InputLinks length and serialized, so that deserialization can rebuild the
	 * same number of points.
	 */
	private int inputLinkCount;

	private transient InputLinks inputLinks;

	private boolean canAddOutputLink;

	private transient OutputLinks outputLinks;

	protected transient EventListenerList listenerList;

	private Properties properties = new Properties();

	private transient Mapping mapping;

	MapperIconImplementer(final ClientModel supported, final int inputLinkCount, final boolean canAddOutputLink) {
		if (supported instanceof IMapperIcon == false) {
			throw new IllegalArgumentException("source must implement IMapperIcon");
		}
		this.supported = supported;
		this.inputLinkCount = inputLinkCount;
		this.canAddOutputLink = canAddOutputLink;

		initialize();
	}

	private void initialize() {
		this.listenerList = new EventListenerList();

		this.inputLinks = new InputLinks(this.inputLinkCount);
		// Read back from the InputLinks so the count matches the slots that were actually
		// allocated.
		this.inputLinkCount = this.inputLinks.getInputLinks().length;

		if (this.canAddOutputLink) {
			// When output links aren't allowed, outputLinks stays null, so getOutputLinks,
			// addOutputLink, removeOutputLink and dispose check the flag before they use it.
			this.outputLinks = new OutputLinks((IMapperIcon) this.supported);
		}
	}

	@SuppressWarnings("unused")
	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Reads the non-transient fields, then rebuilds the transient ones; listeners registered
		// before serialization are not restored, and the mapping stays null until it is set again.
		in.defaultReadObject();
		initialize();
	}

	Status canAddLink() {
		if (this.canAddOutputLink) {
			return Status.STATUS_OK;
		}
		else {
			return Status.STATUS_NOT_SUPPORTED;
		}
	}

	Status canAddLink(final int targetIndex, final IMapperIcon targetIcon) {
		// This overload throws instead of returning a status, unlike the no-argument version.
		if (canAddLink() == Status.STATUS_NOT_SUPPORTED) {
			throw new UnsupportedOperationException();
		}
		return this.outputLinks.canAddLink(targetIndex, targetIcon);
	}

	void addLink(final IMapperIcon targetIcon, final int targetIndex) {
		this.outputLinks.addLink(targetIcon, targetIndex);
	}

	void addLink(final IMapperIcon targetIcon, final int targetIndex, final Layer layer) {
		this.outputLinks.addLink(targetIcon, targetIndex, layer);
	}

	/**
	 * @return このアイコンの入力リンクの複製。
	 */
	Link[] getInputLinks() {
		return this.inputLinks.getInputLinks().clone();
	}

	Link[] getOutputLinks() {
		if (canAddLink() == Status.STATUS_NOT_SUPPORTED) {
			return new Link[0];
		}
		else {
			return this.outputLinks.getAllOutputLinks().clone();
		}
	}

	void addInputLinkPoint(final int index) {
		final Link[] oldLinks = this.inputLinks.getInputLinks();
		// Example: links [a, b, c] with index 1 give four slots [a, null, b, c]. Slots before the
		// index keep their link, slots after it take the link one to their left, and the slot at
		// the index is left empty.
		this.inputLinks = new InputLinks(oldLinks.length + 1);
		this.inputLinkCount = this.inputLinks.getInputLinks().length;
		final int length = this.inputLinks.getInputLinks().length;
		for (int i = 0; i < length; i++) {
			if (i < index) {
				this.inputLinks.setInputLink(i, oldLinks[i]);
			}
			else if (index < i) {
				this.inputLinks.setInputLink(i, oldLinks[i - 1]);
			}
			else if (i == index) {
				this.inputLinks.setInputLink(i, null);
			}
		}
		fireInputLinkPointsChanged();

	}

	/**
	 * 指定されたインデックスにあるLinkPointを削除します、そのLinkPointに対してリンクがある場合、そのリンクを削除します。
	 */
	void removeInputLinkPoint(final int index) {
		// The index is checked before anything changes, so an invalid index leaves the links as
		// they were.
		if (index < 0 || this.inputLinks.getInputLinks().length <= index) {
			throw new IllegalArgumentException("invalid index");
		}
		try {
			final Link link = this.inputLinks.getInputLinks()[index];
			if (link != null) {
				link.dispose();
			}
		}
		catch (final Exception e) {
			// If dispose fails, removal stops here, before the InputLinks is replaced.
			throw new IllegalStateException("can't dispose input link", e);
		}
		final Link[] oldLinks = this.inputLinks.getInputLinks();
		// Example: [a, b, c] with index 1 disposes b and leaves [a, c]; each slot from the index
		// on takes the link one to its right.
		this.inputLinks = new InputLinks(oldLinks.length - 1);
		this.inputLinkCount = this.inputLinks.getInputLinks().length;
		final int length = this.inputLinks.getInputLinks().length;
		for (int i = 0; i < length; i++) {
			if (i < index) {
				this.inputLinks.setInputLink(i, oldLinks[i]);
			}
			else if (index <= i) {
				this.inputLinks.setInputLink(i, oldLinks[i + 1]);
			}
		}
		fireInputLinkPointsChanged();
	}

	void swapInputLinkPoint(final int index) {
		// Accepts indexes from 0 to length minus 1.
		if (index < 0 || this.inputLinks.getInputLinks().length - 1 < index) {
			throw new IllegalArgumentException("invalid index");
		}
		this.inputLinks.swapInputLinks(index);
		fireInputLinkPointsChanged();
	}

	void addInputLinkPointListener(final IInputLinkPointListener listener) {
		this.listenerList.add(IInputLinkPointListener.class, listener);
	}

	void removeInputLinkPointListener(final IInputLinkPointListener listener) {
		this.listenerList.remove(IInputLinkPointListener.class, listener);
	}

	void fireInputLinkPointsChanged() {
		// EventListenerList returns a fresh array, so listeners added or removed during this loop
		// don't affect the current round.
		final InputLinkPointEvent event = new InputLinkPointEvent((IMapperIcon) this.supported);
		final IInputLinkPointListener[] listeners = this.listenerList.getListeners(IInputLinkPointListener.class);
		for (final IInputLinkPointListener listener : listeners) {
			listener.inputLinkPointsChanged(event);
		}
	}

	Status canSetInputLink(final int index, final IMapperIcon icon) {
		// Returns STATUS_OK every time, without looking at the index or the icon.
		return Status.STATUS_OK;
	}

	void setInputLink(final int index, final Link link) {
		this.inputLinks.setInputLink(index, link);
	}

	void removeInputLink(final Link link) {
		this.inputLinks.removeInputLink(link);
	}

	void addOutputLink(final Link link) {
		if (canAddLink() == Status.STATUS_NOT_SUPPORTED) {
			throw new UnsupportedOperationException();
		}
		this.outputLinks.addOutputLink(link);
	}

	void removeOutputLink(final Link link) {
		if (canAddLink() == Status.STATUS_NOT_SUPPORTED) {
			throw new UnsupportedOperationException();
		}
		this.outputLinks.removeOutputLink(link);
	}

	final void initializeAllFields(final Field[] fields) {
		final Field[] target = supported.getFields();
		for (int i = 0; i < target.length; i++) {
			final Field targetField = target[i];
			final Field sourceField = seekField(fields, targetField);
			if (sourceField != null) {
				// Values pass through their string form, so each field parses what the matching
				// field printed.
				targetField.setValueByString(sourceField.getValueAsString());
			}
		}
	}

	private static Field seekField(final Field[] fields, final Field baseField) {
		final int length = fields.length;
		for (int i = 0; i < length; i++) {
			final Field field = fields[i];
			// A match needs exactly the same class, not a subclass, and an equal id; the first
			// match wins.
			if (field.getClass() == baseField.getClass() && field.getId().equals(baseField.getId())) {
				return field;
			}
		}
		return null;
	}

	/**
	 * マッピングを設定します。
	 */
	void setMapping(final Mapping mapping) {
		this.mapping = mapping;
	}

	/**
	 * このアイコンのマッピングを返します。
	 * <p>
	 * マッピングが設定されていない場合は親をさかのぼってマッピングを探します。
	 * 
	 * @return マッピング
	 */
	Mapping getMapping() {
		if (mapping != null) {
			return mapping;
		}
		// Example: an icon placed under a Mapping's input root reaches the RootCategoryIcon,
		// directly or further up, and that returns the Mapping it was given.
		ClientContainerModel container = this.supported.getContainer();
		if (container == null) {
			return null;
		}
		if (container instanceof IMapperModel) {
			return ((IMapperModel) container).getMapping();
		}
		// Climbs until it reaches an IMapperModel or runs out of containers.
		do {
			container = container.getContainer();
		} while (container != null && container instanceof IMapperModel == false);
		if (container == null) {
			return null;
		}
		if (container instanceof IMapperModel) {
			return ((IMapperModel) container).getMapping();
		}
		else {
			return null;
		}
	}

	void dispose() {
		this.inputLinks.dispose();

		// Output links are disposed only when initialize created them.
		if (this.canAddOutputLink) {
			this.outputLinks.dispose();
		}
	}
	
	void setProperty(String key, String value) {
		this.properties.setProperty(key, value);
	}
	
	String getProperty(String key) {
		return this.properties.getProperty(key);
	}
}

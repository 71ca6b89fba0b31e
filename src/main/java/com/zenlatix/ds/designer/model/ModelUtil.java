package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;

/**
 * Converts logical indices that count only accepted child classes into positions in the full child
 * array.
 */
class ModelUtil {

	/**
	 * 논리적 인덱스에 해당하는 물리적 인덱스를 얻는다.
	 * @param index 논리적 인덱스
	 * @param acceptableClasses 허용 리스트
	 */
	static int toPhysicalIndex(final ClientContainerModel container, final int index, Class[] acceptableClasses) {

		Assert.notNull(container, "Container");

		// With no accepted classes, no child matches, so the loop adds every child to diff.
		if (acceptableClasses == null) {
			acceptableClasses = new Class[] {};
		}

		// INDEX_AUTO is itself negative, so every negative index is returned as is.
		if (index < 0 || index == ModelConstants.INDEX_AUTO) {
			return index;
		}

		// Counts the non-accepted children that come before the index-th accepted child. Example:
		// with children [X, A, X, A] and A accepted, index 1 gives diff 1 and a result of 2. The
		// loop ends at the first child past that point, or at the end of the array.
		int count = 0;
		int diff = 0;
		ClientModel[] children = container.getChildren();
		for (int i = 0, size = children.length; i < size; i++) {
			if (index <= count) {
				break;
			}

			boolean matched = false;
			for (Class acceptableClass : acceptableClasses) {
				if (acceptableClass.isAssignableFrom(children[i].getClass())) {
					//허용된 클래스면 논리적 인덱스로 센다.
					count++;
					matched = true;
					break;
				}
			}

			//허용되지 않은 자식은 물리적 인덱스와의 차이로 센다.
			if (!matched) {
				diff++;
			}
		}

		return diff + index;
	}

}

/*
 * Collects, for document generation, a number, the icon's own MapperIconInfo and ordered lists of
 * its input and output MapperIconInfo entries, which callers grow one at a time or from an array.
 */
package com.zenlatix.ds.mapper.document;

import java.util.ArrayList;
import java.util.List;

/**
 * ドキュメント生成処理用にアイコン情報を保持するクラス
 */
public class LogicIconInfo {
	private int number;
	private MapperIconInfo selfIconInfo;
	private final List<MapperIconInfo> inputIconInfoList = new ArrayList<>();
	private final List<MapperIconInfo> outputIconInfoList = new ArrayList<>();

	int getNumber() {
		return number;
	}

	void setNumber(int number) {
		this.number = number;
	}

	MapperIconInfo getSelfIconInfo() {
		return selfIconInfo;
	}

	void setSelfIconInfo(MapperIconInfo selfIconInfo) {
		this.selfIconInfo = selfIconInfo;
	}

	MapperIconInfo[] getInputIconInfoList() {
		// Returns a new array copy on each call, so changing it leaves the list unchanged; it is
		// empty, not null, before any add.
		return inputIconInfoList.toArray(new MapperIconInfo[inputIconInfoList.size()]);
	}

	void addInputIconInfo(MapperIconInfo inputIconInfo) {
		inputIconInfoList.add(inputIconInfo);
	}

	void addInputIconInfo(MapperIconInfo[] inputIconInfo) {
		// Elements keep array order; a null array throws NullPointerException.
		for( MapperIconInfo iconInfo : inputIconInfo ){
			inputIconInfoList.add(iconInfo);
		}
	}

	MapperIconInfo[] getOutputIconInfoList() {
		return outputIconInfoList.toArray(new MapperIconInfo[outputIconInfoList.size()]);
	}

	void addOutputIconInfo(MapperIconInfo outputIconInfo) {
		outputIconInfoList.add(outputIconInfo);
	}

	void addOutputIconInfo(MapperIconInfo[] outputIconInfo) {
		for( MapperIconInfo iconInfo : outputIconInfo ){
			outputIconInfoList.add(iconInfo);
		}
	}
}

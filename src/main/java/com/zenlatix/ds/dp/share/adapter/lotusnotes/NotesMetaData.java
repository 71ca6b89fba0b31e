package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.ize.notes.Database;

import java.io.Serializable;

/**
 * NOTES Resource 객체로부터 metadata를 얻을 수 있는 인터페이스.
 * 
 * <p>
 * 리소스 하부 객체의 자식 개체를 로드할 수 있도록 한다.
 * </p>
 */
interface NotesMetaData extends Serializable {
    /**
     * @return the name
     */
    public String getName();

    /**
     * @return the type
     */
    public int getType();

    /**
     * Child metadata loaded from the given database.
     */
    public NotesMetaData[] getItems(Database database) throws Exception;
    public int getId();

    public String getTitle();
}

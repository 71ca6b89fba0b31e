package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.Base64EncodeException;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultValue;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

public class SQLServer2005GetResultValue implements Actions.GetResultValue {

    private Actions.GetResultValue defaultImpl = new DefaultGetResultValue();

    @Override
	public String run (
            ResultSet result,
            ResultSetMetaData meta,
            long rowID,
            int index,
            int columnType,
            String nativeSQLType,
            int scale,
            long precision,
            int nullable,
            ActionHolder holder,
            ResourceConfiguration conf,
            Connection targetConn
    ) throws Exception {

        // 드라이버가 nchar 컬럼에 대해 돌려주는 타입 코드 -8
        if (columnType == -8 && "nchar".equals(nativeSQLType)) {
            // Returned as plain strings here, skipping the default conversion.
            return result.getString(index);
        }

        if (columnType == Types.NVARCHAR && "nvarchar".equals(nativeSQLType)) {
            return result.getString(index);
        }

        if (columnType == Types.LONGVARBINARY) {
            InputStream in = result.getBinaryStream(index);
            // A SQL NULL binary column gives back null rather than an empty string.
            if (in == null) return null;
            return inputStream2StringForSQLServer(in);
        }

        // float 는 String 으로 직접 가져옴
        if (columnType == Types.FLOAT) {
            double floatValue = result.getDouble(index);
            // wasNull is checked because getDouble returns 0 for SQL NULL; e.g. NULL gives null,
            // while 1.5 gives "1.5".
            return (result.wasNull() ? null : String.valueOf(floatValue));
        }

        return defaultImpl.run(result, meta, rowID, index, columnType, nativeSQLType, scale, precision, nullable, holder, conf, targetConn);
    }

    private String inputStream2StringForSQLServer(InputStream in) throws IOException, Base64EncodeException {

        // buffer 수신 버퍼
        byte[] buffer = new byte[1024];
        int readCount = 0;

        // ByteArrayOutputStream : 자바에서 제공되는 output stream 중 하나
        // 메모리에서의 입출력을 단순하게 구현한 것으로 Stream 입출력을 위한 클래스
        // inputstream 을 스트림 출력 클래스를 사용해서 byte 형태로 담을 수 있다.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // in 즉 inputstream 즉 byte type 의 데이터를 수신해서 임시 보관하게 된다.
        while ((readCount = in.read(buffer, 0, buffer.length)) != -1) {
            baos.write(buffer, 0, readCount);
        }

        // The whole value is held in memory before encoding, so memory grows with column size.
        byte[] tmp = baos.toByteArray();
        baos.close();

        // 입력 버퍼 형성후 다시 스트림에 담는다.
        InputStream newin = new ByteArrayInputStream(tmp);

        // base64 형태로 변환 작업을 해준다.
        byte[] value = DBAdapterUtility.base64Encode(newin);
        // The Base64 output is ASCII, so decoding it as UTF-8 gives the same characters.
        return new String(value, "UTF-8");
    }

}

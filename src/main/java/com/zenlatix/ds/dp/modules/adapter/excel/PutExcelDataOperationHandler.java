package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLPutExcelDataOperationHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLPutExcelDataWithFormatOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Put Excel Data 연산과 관련한 Handler입니다. 
 * 파일 형식(OOXML 여부)과 서식 적용 여부에 따라 구현체가 선택됩니다.
 */
public abstract class PutExcelDataOperationHandler implements PutExcelDataOperationConstants {
	
	public static PutExcelDataOperationHandler newInstance(String filePath){
		return newInstance(filePath, false);
	}
	
	/**
	 * Chooses the implementation by file format and by whether a format is applied to each cell; a
	 * null path gives null, not a handler.
	 */
	public static PutExcelDataOperationHandler newInstance(String filePath, boolean mapFormat){
		if(filePath == null) return null;
		// OOXML files get the OOXML handlers; every other path gets the default handlers.
		if(ExcelAdapterUtil.isOOXMLFormat(filePath)){
			if(mapFormat) {return new OOXMLPutExcelDataWithFormatOperationHandler();}
			else return new OOXMLPutExcelDataOperationHandler();
		}else{
			if(mapFormat) {return new DefaultPutExcelDataWithFormatOperationHandler();}
			else return new DefaultPutExcelDataOperationHandler();
		}
	}
	
	/**
	 * 시트명 정보를 가져온 후 constraint에 정보를 세팅합니다.
	 */
	public abstract void setSheetNames(final OperationContext context, final PropertyConstraint constraint, final String filePath) throws Exception;
	
	/**
	 * 포맷팅 정보를 보여주기 위한 테이블 데이터를 만들어 반환합니다.
	 * @param  configurator {@link OperationConfigurator}
	 * @return Table default 데이터
	 */
	public abstract String[][] getFormatData(final OperationConfigurator configurator, final String filePath) throws Exception;
	
	/**
	 * Excel 입력 연산에 대한 {@link Operation} 구현체를 생성하기 위한 메소드입니다.
	 */
	public abstract Operation createOperation(final FileConnection con, final OperationConfiguration conf, final OperationContext context, final ExcelAdapterProperties props) throws Exception;
}

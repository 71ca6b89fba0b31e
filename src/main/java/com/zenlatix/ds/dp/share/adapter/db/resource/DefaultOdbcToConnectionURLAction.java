package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.util.HostName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * Actions 인터페이스 중 ToConnectionURL 구현에 대한 구현 클래스. 
 * <br>jdbc:zenlatix:rmi://호스트:포트/jdbc:odbc:서비스 형태의 URL 을 만들고, 
 * 데이터베이스 이름 부분은 하위 클래스가 덧붙인다. 
 */
public abstract class DefaultOdbcToConnectionURLAction implements Actions.ToConnectionURL {

	@Override
	public String run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
		String service = conf.getValue("DB_SERVICE").toString();
	    StringBuffer sb = new StringBuffer();
	    String host = conf.getValue("HOST").toString();
	    String port = conf.getValue("PORT").toString();
	    
    	sb.append("jdbc:zenlatix:rmi://");
	    sb.append(HostName.normalize(host));
		sb.append(":");
		sb.append(port);
		sb.append("/jdbc:odbc:");	
		
		sb.append(service);
	    addDatabaseName(conf, sb);

		return sb.toString();
	}

	/**
	 * Called last, so anything a subclass appends comes after the service name.
	 */
	protected abstract void addDatabaseName(ResourceConfiguration conf, StringBuffer sb);
}

/*
 * A filter that accepts a DSFile when MimetypesUtil classifies its name as XML. A null file is
 * rejected, and the description comes from the message bundle.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.studio.common.MimetypesUtil;

public class XmlFileFilter implements DataSpiderFileFilter   {
  
  public XmlFileFilter()  {
  }

  /* (非 Javadoc)
   * @see com.zenlatix.ds.studio.fo.chooser.DataSpiderFileFilter#accept(com.zenlatix.ds.common.io.DSFile)
   */
  public boolean accept(DSFile file) {
    if (file == null) {
      return false;
    }
    String fileName = file.getName();
    // The decision uses only the file name, never the file's contents.
    return MimetypesUtil.isTextXml(fileName);
  }


  /* (非 Javadoc)
   * @see com.zenlatix.ds.studio.fo.chooser.DataSpiderFileFilter#getDescription()
   */
  public String getDescription() {
    return Messages.getString("filter.xml.description");
  }
  
}

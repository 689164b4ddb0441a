/*
 * Adds to the JDOM helpers a way to append a child element whose text is stored as a CDATA
 * section.
 */
package kd.ebg.egf.common.codeless.PackerUtil;

import com.google.common.collect.Lists;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.CDATA;
import org.jdom2.Element;

public class JDomExtUtils extends JDomUtils {


    /**
     * Throws a service exception if root is null or the child name is empty. If CDData is empty,
     * the child is still added but has no content. Otherwise its only content is one CDATA node,
     * so text such as "a<b&c" is written without entity escaping.
     */
    public static Element addChildCDData(Element root, String child, String CDData) {
        if (null == root){
            throw  EBExceiptionUtil.serviceException(ResManager.loadKDString("根节点为空", "JDomExtUtils_0", "ebg-egf-common", new Object[0]));
        }
        if (StringUtils.isEmpty(child)){
            throw  EBExceiptionUtil.serviceException(ResManager.loadKDString("子节点名称为空", "JDomExtUtils_1", "ebg-egf-common", new Object[0]));
        }
        Element childElement = new Element(child) ;
        if(!StringUtils.isEmpty(CDData)) {
            childElement.setContent(Lists.newArrayList(new CDATA(CDData)));
        }
        root.addContent(childElement) ;
        return childElement ;
    }

}

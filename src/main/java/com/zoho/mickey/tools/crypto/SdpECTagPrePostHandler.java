/*
 * After a successful ECTag change, rewrites conf/customer-config.xml under the server root so it
 * carries the newly generated key in encrypted form. postHandle parses the file, sets the value of
 * every configuration element whose name mentions ECTag, or appends one such element to the root
 * if none matched, then writes the whole DOM back over the same file. preHandle does nothing, so
 * all work happens after the change.
 */
package com.zoho.mickey.tools.crypto;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.zoho.framework.utils.crypto.CryptoUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Handler to update the customer-config.xml with newer ECTag
 *
 */
public class SdpECTagPrePostHandler implements ECTagPrePostHandler {

    static Logger out = Logger.getLogger(SdpECTagPrePostHandler.class.getName());

    @Override
    public void preHandle() throws Exception {
    }

    @Override
    public void postHandle(boolean isSuccess) throws Exception {
        // When the change did not succeed, the config file is not read or written.
        if(isSuccess){
            try {
                // The root directory is joined to conf with no separator, so its string has to end
                // with one.
                String fileName 	  = SDDataManager.getInstance().getRootDir() + "conf" + File.separator + "customer-config.xml";
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder        = docFactory.newDocumentBuilder();
                docFactory.setIgnoringElementContentWhitespace(true);
                // external entities are never fetched; they resolve to an empty document
        	    docBuilder.setEntityResolver(new EntityResolver()
                {
                    public InputSource resolveEntity(String publicId, String systemId) throws SAXException
                    {
                        try
                        {
                            // Returning only an XML declaration makes any DTD or external entity
                            // parse as empty content.
                            return new InputSource(new ByteArrayInputStream("<?xml version='1.0' encoding='UTF-8'?>".getBytes()));
                        }
                        catch (Exception e) {
                            return null;
                        }
                    }
                 }); 
                Document doc = docBuilder.parse(new FileInputStream(fileName));
                doc.setXmlStandalone(true);
                NodeList configurations =  doc.getElementsByTagName("configuration");
                // Stays 0 unless at least one existing entry was updated.
                int ECTagpresent = 0;
                for (int i = 0; i < configurations.getLength(); i++) {
                    // The check is a substring test on the string form of the name attribute.
                    if(configurations.item(i)!=null && configurations.item(i).getAttributes().getNamedItem("name").toString().contains("ECTag")){
                        // If several entries match, each one is overwritten with the encrypted new
                        // key.
                        configurations.item(i).getAttributes().getNamedItem("value").setNodeValue(CryptoUtil.encrypt(ECTagModifierUtil.getNewKey()));
                        ECTagpresent=1;
                    }
                }
                // With no match, for example a file holding only other settings, a configuration
                // element named ECTag is added as the last child of the root.
                if(ECTagpresent==0){
                    Element root =  doc.getDocumentElement();
                    Element ecTag = doc.createElement("configuration");
                    ecTag.setAttribute("name", "ECTag");
                    ecTag.setAttribute("value",CryptoUtil.encrypt(ECTagModifierUtil.getNewKey()));
                    root.appendChild(ecTag);
                }
                
                //write the updated document to customer-config.xml
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                StreamResult result = new StreamResult(new File(fileName).getPath());
                DOMSource source    = new DOMSource(doc);
                // Overwrites the same file it was parsed from, indented.
                transformer.transform(source, result);
            }   
            catch (Exception e) {
                // The trace is printed, then the exception is rethrown so the caller still sees
                // the failure.
                e.printStackTrace();
                throw e;
            }
        }         
    }

	
}

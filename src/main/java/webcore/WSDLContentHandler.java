/*
 * Collects, through SAX callbacks, the services of a WSDL document with their SOAP ports, a map
 * from binding name to port type name, the bindings named by ports, and documentation text.
 * parseWSDL resets the binding flags, builds a Xerces parser with this object as its handler, and
 * parses a local file or an http URL. startElement and endElement then update shared state: the
 * current binding, service, operation and documentation level, which characters uses to file text.
 * Names pass through formatName before they are stored. Results are read with the getters after
 * parseWSDL, and the getters return the live collections.
 */
package webcore;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class WSDLContentHandler implements ContentHandler
{
	private Locator locator;					// the document's locator
	private Map namespaceMappings;	// namespaceURI -> prefix

	/**
	 * Binding name to port type name, both formatted; getPortType reads it.
	 */
	private Map portTypes;

	private Vector serviceList;					// list of services
	/**
	 * Current service: its name, then at its end tag the Vector of ports, e.g. ["CurrencyService",
	 * ["Port1,Binding1"]].
	 */
	private Vector serviceNode;
	private Vector portNode;
	private boolean foundSoapBinding;
	private boolean inBinding;
	private String bindingName;
	private String portTypeName;
	/**
	 * Bindings named by the current service's ports, without duplicates; each new service replaces
	 * the Vector, so it holds only the last service's bindings.
	 */
	private	Vector mPortBindings;

//	Below used for documentation parsing
	private	Vector mDocNames;
	private	Vector mDocTypes;
	private	Vector mDocDocs;	
	private boolean mInDocElement;
	/**
	 * 1 inside a service, 2 inside an operation, 0 otherwise; levels 3 and 4 are never set, so
	 * characters files nothing for them.
	 */
	private int mDocLevel;
	private String mServiceName;
	private String mOperationName;
	private final String SERVICE_KEY = "service";
	private final String PORT_KEY = "port";
	private final String NAME_KEY = "name";
	private final String TYPE_KEY = "type";
	private final String BINDING_KEY = "binding";
	private final String OPERATION_KEY = "operation";
	private final String SOAP_BINDING_KEY = "soap:binding";
	private final String DOCUMENTATION_KEY = "documentation";
	private final int DOC_LEVEL_SERVICE = 1;
	private final int DOC_LEVEL_OPERATION = 2;
	private final int DOC_LEVEL_PARAMS = 3;
	private final int DOC_LEVEL_RETURN = 4;

	public WSDLContentHandler()
	{
		namespaceMappings = new HashMap();
		portTypes = new HashMap();
		serviceList = new Vector();
		mDocNames = new Vector();
		mDocTypes = new Vector();
		mDocDocs = new Vector();
	}


	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}


	public void startDocument() throws SAXException {	}
	public void endDocument() throws SAXException {}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		namespaceMappings.put(uri, prefix);
	}


	/**
	 * Reverse lookup, as the map is keyed by URI: drops the first URI whose prefix matches.
	 */
	public void endPrefixMapping(String prefix) throws SAXException
	{ 
		Iterator i = namespaceMappings.keySet().iterator();
		while (i.hasNext()) {
			String uri = (String)i.next();
			String thisPrefix = (String)namespaceMappings.get(uri);
			if (prefix.equals(thisPrefix)) {
				namespaceMappings.remove(uri);
				break;
			}
		}

	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
	//	Get the various details in the wsdl document
		if(codegen.smThreadLogging) codegen.mConsole.println("startElement : "+localName);
		
		if(localName.equals(SERVICE_KEY))
		{
			serviceNode = new Vector();
			portNode = new Vector();
			mPortBindings = new Vector();
			if(codegen.smThreadLogging) codegen.mConsole.println("Found Service");
			String serviceName = atts.getValue(NAME_KEY);
			serviceName = formatName(serviceName);
			if(codegen.smThreadLogging) codegen.mConsole.println("Service name : "+serviceName);
			serviceNode.add(serviceName);
			mServiceName = serviceName;
			mDocLevel = DOC_LEVEL_SERVICE;
		}
		if(localName.equals(PORT_KEY))
		{
			if(codegen.smThreadLogging) codegen.mConsole.println("Found Port");
			String portName = atts.getValue(NAME_KEY);
			String portBinding = atts.getValue(BINDING_KEY);
			portName = formatName(portName);
			// Strips the namespace prefix, e.g. "tns:Foo.bar" becomes "Foo.bar" and then, through
			// formatName, "FooBar".
			portBinding = portBinding.substring(portBinding.indexOf(":")+1,portBinding.length());
			portBinding = formatName(portBinding);
			if(codegen.smThreadLogging) codegen.mConsole.println("portBinding : "+portBinding+" this.bindingName : "+bindingName);
			// Only ports that use the recorded SOAP binding are listed, as "portName,bindingName".
			// Every port's binding still goes into mPortBindings, once, as each is patched once.
			if(portBinding.equals(bindingName))
			{
				portName = portName+","+portBinding;
				if(codegen.smThreadLogging) codegen.mConsole.println("Port details : "+portName);
				portNode.add(portName);
			}
			if(!mPortBindings.contains(portBinding))
				mPortBindings.add(portBinding);
		}
		if(localName.equals(BINDING_KEY))
		{
			if(codegen.smThreadLogging) codegen.mConsole.println("ns:" + namespaceURI + " ln:" + localName + " qn:"+ qName);
			// A WSDL binding and its soap:binding child both have the local name binding, and
			// inBinding tells them apart. Only the exact qualified name soap:binding counts, so
			// the prefix the document uses matters.
			if(foundSoapBinding==false && inBinding==true)
			{
				if(qName.equals(SOAP_BINDING_KEY))
				{
					if(codegen.smThreadLogging) codegen.mConsole.println("Found Soap Binding");
					foundSoapBinding=true;
					if(bindingName!=null)
						bindingName = formatName(bindingName);
					if(portTypeName!=null)
						portTypeName = formatName(portTypeName);
					if(codegen.smThreadLogging) codegen.mConsole.println("Binding details : "+bindingName+" - "+portTypeName);
					portTypes.put(bindingName,portTypeName);
				}
			}
			else if( foundSoapBinding==false )
			{
				if(codegen.smThreadLogging) codegen.mConsole.println("Found Binding");
				bindingName = atts.getValue(NAME_KEY);
				portTypeName = atts.getValue(TYPE_KEY);
				if( bindingName != null )
					bindingName = formatName(bindingName);
				if( portTypeName != null )
					portTypeName = formatName(portTypeName);
				portTypes.put(bindingName,portTypeName);
				inBinding=true;
			}
		}
		if(localName.equals(DOCUMENTATION_KEY))
		{
			mInDocElement = true;
		}
		// operation elements also appear in portType and binding sections; each one sets level 2
		// until its end tag.
		if(localName.equals(OPERATION_KEY))
		{
			String operationName = atts.getValue(NAME_KEY);
			if( operationName != null )
			{
				mOperationName = formatName(operationName);
				mDocLevel = DOC_LEVEL_OPERATION;
			}
		}
	}  // startElement


	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		if(localName.equals(BINDING_KEY))
		{
			inBinding=false;
		}
		if(localName.equals(SERVICE_KEY))
		{
			if(codegen.smThreadLogging) codegen.mConsole.println("Service End");
			// Ports are attached only when the service closes, which completes the entry added to
			// serviceList.
			serviceNode.add(portNode);
			if(codegen.smThreadLogging) codegen.mConsole.println("Service Node Size: "+serviceNode.size());
			serviceList.add(serviceNode);
			mDocLevel = 0;
		}
		if(localName.equals(DOCUMENTATION_KEY))
		{
			mInDocElement = false;
		}
		if(localName.equals(OPERATION_KEY))
		{
			mDocLevel = 0;
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if( mInDocElement )
		{
			// The parser may deliver one text in several calls, and each call adds its own entry.
			String docs = new String( ch , start , length );
			switch( mDocLevel )
			{
				case DOC_LEVEL_SERVICE:
					mDocNames.add( mServiceName );
					mDocTypes.add( new Integer(DOC_LEVEL_SERVICE) );
					mDocDocs.add( docs );
					break;
				case DOC_LEVEL_OPERATION:
					mDocNames.add( mOperationName );
					mDocTypes.add( new Integer(DOC_LEVEL_OPERATION) );
					mDocDocs.add( docs );
					break;
			}
		}
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {}

	public void processingInstruction(String target, String data) throws SAXException {}
	public void skippedEntity(String name) throws SAXException {}
	public boolean parseWSDL(String xmlFilePath)
	{
		URL rurl = null;
		URLConnection urlConn = null;
		
		if(codegen.smThreadLogging) codegen.mConsole.println("parseWSDL In ("+xmlFilePath+")");
		
		try
		{

	
			// Only these flags are reset, so services, port types and documentation from an
			// earlier parse stay, and new ones are appended.
			inBinding=false;
			foundSoapBinding=false;
			String vendor = "org.apache.xerces.parsers.SAXParser";
			XMLReader parser = XMLReaderFactory.createXMLReader(vendor);
			// do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(this);
			boolean lhttp = false;
			// A path shorter than four characters throws here, and the method returns false. Any
			// path starting with http in any case, https included, is opened as a URL.
			String lhttpStr = xmlFilePath.substring(0,4);
			lhttp = lhttpStr.equalsIgnoreCase("http");
			if(!lhttp)
			{
				File localfile = new File(xmlFilePath);
				rurl = localfile.toURL();
			}
			else
				rurl = new URL(xmlFilePath);
			
			if(codegen.smThreadLogging) codegen.mConsole.println("Opening connection to "+xmlFilePath+"...");
			urlConn = rurl.openConnection();
			// The parser is given the bytes, so it decodes them with the encoding the XML declares.
			InputSource inputSource = new InputSource(urlConn.getInputStream());
			parser.parse(inputSource);
			
		}
		catch(Exception e)
		{
			if(codegen.smThreadLogging) codegen.mConsole.println("Error: "+e);
			if(codegen.smThreadLogging) codegen.mConsole.println("parseWSDL Out");
			// Whatever was collected before the failure is kept.
			return false;
		}
		if(codegen.smThreadLogging) codegen.mConsole.println("parseWSDL Out Success");
		return true;
	}

	public Vector getServiceList()
	{
		return serviceList;
	}

	public String getPortType(String pBinding)
	{
		// Returns null for an unknown binding; the key must be the formatted name.
		String porttype = (String)portTypes.get(pBinding);
		return porttype;
	}

	private String formatName( String pName )
	{
		// remove the initial prefix(namespace)
		pName = pName.substring(pName.indexOf(":")+1,pName.length());
		boolean capNext = false;
		// If a dot appears after the first character, the first character is also capitalized.
		if( (pName.indexOf(".")) > 0 )
			capNext = true;
		String name = new String();
		// Dots are dropped and the character after each one is upper-cased, e.g. "my.service.name"
		// gives "MyServiceName", while "getRate" is unchanged.
		for( int i=0 ; i<pName.length() ; i++ )
		{
			String sChar = String.valueOf(pName.charAt(i));
			if( sChar.equals(".") )
				capNext = true;
			else
			{
				if( capNext )
					name = name.concat(sChar.toUpperCase());
				else
					name = name.concat(sChar);
				capNext=false;
			}
		}
		if(codegen.smThreadLogging) codegen.mConsole.println("formatName: "+pName+" to "+name);
		return name;
	}
	
	public Vector getPortBindings()
	{
		// Null until a service element has been seen.
		return mPortBindings;
	}
	
	public Object[] getDocumentation()
	{
		if(codegen.smThreadLogging) codegen.mConsole.println("In WSDLContentHandler getDocumentation()");
		// Three parallel arrays: index i in each gives a name, an Integer level (1 for a service,
		// 2 for an operation) and the text.
		Object[] documentation = new Object[3];
		if(codegen.smThreadLogging) codegen.mConsole.println("Name Docs: "+mDocNames.size());
		documentation[0] = mDocNames.toArray();
		if(codegen.smThreadLogging) codegen.mConsole.println("Type Docs: "+mDocTypes.size());
		documentation[1] = mDocTypes.toArray();
		if(codegen.smThreadLogging) codegen.mConsole.println("Docs Docs: "+mDocDocs.size());
		documentation[2] = mDocDocs.toArray();
		if(codegen.smThreadLogging) codegen.mConsole.println("Out WSDLContentHandler getDocumentation()");
		return documentation;
	}
}

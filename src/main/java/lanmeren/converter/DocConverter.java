/*
 * Converts a document by driving a remote office process over UNO. useConnection connects with the
 * connection string, builds a urp bridge and gets the office Desktop as a component loader.
 * loadDocument opens a local file hidden, getStorable views it as storable, saveDoc writes it
 * through a named export filter beside the source URL and then disposes it, and release disposes
 * the bridge. Calls must come in that order: the loader is set by useConnection, and saveDoc reads
 * the source URL that loadDocument stores. Interface Class objects are looked up by name once and
 * cached in static fields.
 */
package lanmeren.converter;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XBridge;
import com.sun.star.bridge.XBridgeFactory;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.XConnection;
import com.sun.star.connection.XConnector;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;

public class DocConverter {

    /**
     * Local bootstrap context, set by useConnection; its service manager builds the connector and
     * the bridge factory, and a DisposedException during connection resets it to null.
     */
    private XComponentContext xLocalContext = null;
    private XMultiComponentFactory xRemoteServiceManager = null;
    /**
     * Desktop loader living in the remote office; stays null until useConnection succeeds, and
     * loadDocument calls it without a check.
     */
    private XComponentLoader officeComponentLoader;
    /**
     * Bridge to the remote office; release disposes it to end the session.
     */
    XBridge bridge = null;
    /**
     * File URL of the last loaded document; saveDoc builds the output name from it, so it must be
     * set by loadDocument first.
     */
    private String stringUrl;
    /**
     * UNO connection string handed to XConnector.connect.
     */
    private String con;


    public static void main(String[] args) {
        // The connection string comes from the docconverter.connection system property, with a
        // fixed host and port as the default; args are the input path, the filter name and the
        // output extension, in that order.
        DocConverter fc = new DocConverter(System.getProperty("docconverter.connection", "socket,host=192.168.188.71,port=8100"));
        try {
            fc.useConnection();
            System.out.println("About to load object");
            Object toBeStored = fc.loadDocument(args[0]);
            System.out.println("Loaded Object");
            XStorable xstorable = fc.getStorable(toBeStored);
            System.out.println("Got sortable");
            fc.saveDoc(xstorable, args[1], args[2]);
            System.out.println("Saved Doc");
            fc.release();
        } catch (Exception e) {
            // Any failure in the sequence prints the trace and ends the process with exit status
            // 1.
            e.printStackTrace();
            System.exit(1);
        }

    }

    public DocConverter(String con) {
        this.con = con;
    }

    public void useConnection()
            throws Exception {
        try {
            // Bootstrap with no extra settings, giving a purely local context.
            this.xLocalContext = Bootstrap.createInitialComponentContext(null);

            Object serviceObject = xLocalContext.getServiceManager().createInstanceWithContext(
                    "com.sun.star.connection.Connector", xLocalContext);

            // Each interface Class is resolved once and cached in its static field, then reused on
            // later calls.
            XConnector xConnector = (XConnector) UnoRuntime.queryInterface(connectorClass != null ? connectorClass
                    : (connectorClass = classForName("com.sun.star.connection.XConnector")), serviceObject);

            // create a connection from the connection string
            XConnection connection = xConnector.connect(this.con);

            if (connection == null) {
                System.out.println("Connection is null");
            }

            serviceObject = this.xLocalContext.getServiceManager().createInstanceWithContext(
                    "com.sun.star.bridge.BridgeFactory", this.xLocalContext);
            XBridgeFactory xBridgeFactory = (XBridgeFactory) UnoRuntime.queryInterface(
                    bridgeFactoryClass != null ? bridgeFactoryClass : (bridgeFactoryClass = classForName("com.sun.star.bridge.XBridgeFactory")),
                    serviceObject);

            if (xBridgeFactory == null) {
                System.out.println("bridge factoriy is null");
            }

            // create a urp bridge over the connection
            this.bridge = xBridgeFactory.createBridge("", "urp", connection, null);
            XComponent xComponent = (XComponent) UnoRuntime.queryInterface(
                    xComponentClass != null ? xComponentClass : (xComponentClass = classForName("com.sun.star.lang.XComponent")),
                    bridge);

            // get the remote service manager
            serviceObject = bridge.getInstance("StarOffice.ServiceManager");

            this.xRemoteServiceManager = (XMultiComponentFactory)
                    UnoRuntime.queryInterface(xMultiComponentFactoryClass != null ? xMultiComponentFactoryClass
                            : (xMultiComponentFactoryClass = classForName("com.sun.star.lang.XMultiComponentFactory")), serviceObject);

            XPropertySet xProperySet = (XPropertySet)
                    UnoRuntime.queryInterface(xPropertySetClass != null ? xPropertySetClass
                            : (xPropertySetClass = classForName("com.sun.star.beans.XPropertySet")), this.xRemoteServiceManager);

            // The remote manager's DefaultContext is the office-side context, so the Desktop
            // created below lives inside the office process.
            Object oDefaultContext = xProperySet.getPropertyValue("DefaultContext");

            XComponentContext xOfficeComponentContext = (XComponentContext)
                    UnoRuntime.queryInterface(xComponentContextClass != null ? xComponentContextClass
                            : (xComponentContextClass = classForName("com.sun.star.uno.XComponentContext")), oDefaultContext);

            Object oDesktop = xRemoteServiceManager.createInstanceWithContext(
                    "com.sun.star.frame.Desktop", xOfficeComponentContext);

            this.officeComponentLoader = (XComponentLoader) UnoRuntime.queryInterface(
                    xComponentLoaderClass != null ? xComponentLoaderClass : (xComponentLoaderClass = classForName("com.sun.star.frame.XComponentLoader")),
                    oDesktop);

            // UnoRuntime.queryInterface yields null when the Desktop lacks XComponentLoader, which
            // is what this message reports.
            String available = null != officeComponentLoader ? "available" : "not available";
            System.out.println("remote ServiceManager is " + available);

        } catch (DisposedException e) {
            this.xLocalContext = null;
            throw e;
        }
    }

    public Object loadDocument(String file)
            throws Exception {

        File f = new File(file);
        // Turns the path into an absolute file URL, e.g. docs/a.doc run from /home/u becomes
        // file:/home/u/docs/a.doc.
        this.stringUrl = f.toURI().toURL().toString();

        xRemoteServiceManager.
                createInstanceWithContext("com.sun.star.frame.Desktop", xLocalContext);

        PropertyValue[] propertyValues = new PropertyValue[1];
        propertyValues[0] = new PropertyValue();
        propertyValues[0].Name = "Hidden";
        // Hidden set to true asks the office to load the document without showing a window.
        propertyValues[0].Value = new Boolean(true);

        System.out.println("loading " + this.stringUrl);

        // The "_blank" target opens the document in a new frame, and 0 passes no search flags.
        Object objectDocumentToStore = this.officeComponentLoader.loadComponentFromURL(
                this.stringUrl, "_blank", 0, propertyValues);

        System.out.println(objectDocumentToStore);

        return objectDocumentToStore;
    }

    /**
     * Returns null when the loaded object does not support XStorable, since queryInterface reports
     * unsupported interfaces that way.
     */
    public XStorable getStorable(Object toBeStored)
            throws Exception {

        XStorable xstorable = (XStorable)
                UnoRuntime.queryInterface(xStorableClass != null ? xStorableClass : (xStorableClass = classForName("com.sun.star.frame.XStorable")), toBeStored);

        return xstorable;
    }

    /**
     * filterName picks the office export filter, and extention is appended to the source URL to
     * form the target.
     */
    public void saveDoc(XStorable xstorable, String filterName, String extention)
            throws Exception {

        String result;
        // save a doc file with a different name
        PropertyValue[] propertyValues = new PropertyValue[2];
        propertyValues[0] = new PropertyValue();
        propertyValues[0].Name = "Overwrite";
        // Overwrite set to true replaces any existing file at the target URL.
        propertyValues[0].Value = new Boolean(true);
        propertyValues[1] = new PropertyValue();
        propertyValues[1].Name = "FilterName";
        propertyValues[1].Value = filterName;

        // e.g. file:/home/u/a.doc with extention pdf gives file:/home/u/a.doc.pdf, so the source
        // extension is kept in the name.
        result = this.stringUrl + "." + extention;

        xstorable.storeToURL(result, propertyValues);
        XComponent xcomponent = (XComponent)
                UnoRuntime.queryInterface(xComponentClass != null ? xComponentClass : (xComponentClass = classForName("com.sun.star.lang.XComponent")), xstorable);

        // Closes the document in the office after storing, so xstorable cannot be used again.
        xcomponent.dispose();

    }

    /**
     * Disposes the bridge built by useConnection; the remote service manager and loader stop
     * working after this call.
     */
    public void release()
            throws Exception {
        XComponent xcomponent = (XComponent)
                UnoRuntime.queryInterface(xComponentClass != null ? xComponentClass : (xComponentClass = classForName("com.sun.star.lang.XComponent")), bridge);
        xcomponent.dispose();
    }

    /**
     * Filled lazily through the x != null ? x : (x = classForName(...)) pattern and shared by
     * every instance.
     */
    static Class connectorClass;
    static Class bridgeFactoryClass;
    static Class xComponentClass;
    static Class xMultiComponentFactoryClass;
    static Class xPropertySetClass;
    static Class xComponentContextClass;
    static Class xComponentLoaderClass;
    static Class xStorableClass;

    // resolves a UNO interface type by its class name
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrows as an unchecked error, so the callers need not declare
            // ClassNotFoundException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

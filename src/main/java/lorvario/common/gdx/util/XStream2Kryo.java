/*
 * Command-line converter that reads beans from XStream resources and writes them as Kryo files.
 * main parses the arguments into properties and walks numbered groups of xstream, kryo and type
 * keys, picking one of three converters for each group by its type. Each converter builds an
 * object from the XStream side and hands it to writeKryo, which writes the file and then reads it
 * back. A failure in one group is printed and the loop moves on to the next group.
 */
package lorvario.common.gdx.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import lorvario.context.impl.Context;
import lorvario.context.impl.ContextFactory;
import lorvario.util.io.IOHelper;
import lorvario.util.io.KryoBeanFactory;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.xstream.impl.XStreamBeanFactory;

/**
 * Runs conversion of XStream into Kryo
 */

public class XStream2Kryo {

    /**
     * Base key names; a group appends a suffix such as _0, so xstream_0, kryo_0 and type_0 form
     * one group.
     */
    private static final String PARAM_XSTREAM = "xstream";
    private static final String PARAM_KRYO = "kryo";
    private static final String PARAM_TYPE = "type";
    private static final String TYPE_CONTEXT = "context";
    private static final String TYPE_LAYOUT = "layout";

    /**
     * Read without a suffix, so one preprocessing resource applies to every default-type group.
     */
    private static final String PARAM_XSTREAM_PREPROCESSING_RESOURCE = "xstreamPreprocessingResource";

    @SuppressWarnings({"rawtypes"})
    public static void main(String[] args) {
        try {
            Properties params = StringHelper.parseCommandLineArgs(args);
            // -1 stands for the unsuffixed group; the loop then tries _0, _1 and so on and stops
            // at the first index with no xstream key. Example: xstream=a, xstream_0=b and no
            // xstream_1 converts a then b, and an xstream_2 key would be skipped.
            int i = -1;
            do {
                String suffix = i >= 0 ? "_" + i : "";
                String xstreamProperty = PARAM_XSTREAM + suffix;
                String kryoProperty = PARAM_KRYO + suffix;
                String typeProperty = PARAM_TYPE + suffix;
                String xstreamResource = params.getProperty(xstreamProperty);
                String kryoResource = params.getProperty(kryoProperty);
                String type = params.getProperty(typeProperty);
                if (xstreamResource != null) {
                    System.out.println("Converting '" + xstreamResource + "' to '" + kryoResource + "'");
                    try {
                        // Type context writes a context definition, type layout uses the fixed
                        // layout preprocessing, and a missing or other type falls back to a plain
                        // bean conversion.
                        if (TYPE_CONTEXT.equals(type)) {
                            context2Kryo(xstreamResource, kryoResource, params, suffix);
                        } else if (TYPE_LAYOUT.equals(type)) {
                            convertLayout(xstreamResource, kryoResource, params, suffix);
                        } else {
                            xstream2Kryo(xstreamResource, kryoResource, params, suffix);
                        }
                    } catch (Exception e) {
                        // reported; the other pairs still convert
                        e.printStackTrace();
                    }

                    i++;
                } else if (i == -1) {
                    // A missing unsuffixed group does not end the scan; it moves on to _0.
                    i++;
                } else {
                    // Setting -1 again is the loop's exit signal.
                    i = -1;
                }
            } while (i != -1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a fixed layout preprocessing resource and ignores params and suffix.
     */
    private static void convertLayout(String xstreamResource, String kryoResource, Properties params, String suffix) {
        XStreamBeanFactory beanFactory = new XStreamBeanFactory();
        beanFactory.setPreprocessingResource("classpath:lorvario/common/gdx/layout/xstream_gdx_layout.xml");
        Object bean = beanFactory.createBean(xstreamResource);
        // the layout manager reads a list of views, also from a file holding one view
        writeKryo(bean instanceof List ? bean : new ArrayList<Object>(Collections.singletonList(bean)), kryoResource);
    }

    /**
     * Builds the bean with the shared preprocessing resource from the command line; suffix is not
     * used here.
     */
    @SuppressWarnings({"rawtypes"})
    public static void xstream2Kryo(String xstreamResource, String kryoResource, Properties params, String suffix) {
        XStreamBeanFactory beanFactory = new XStreamBeanFactory();
        beanFactory.setPreprocessingResource(params.getProperty(PARAM_XSTREAM_PREPROCESSING_RESOURCE));
        Object bean = beanFactory.createBean(xstreamResource);
        writeKryo(bean, kryoResource);
    }

    /**
     * The context is created with autoInit false, so init never runs on it and only its ContextDef
     * is written.
     */
    public static void context2Kryo(String xstreamResource, String kryoResource, Properties params, String suffix) {
        ContextFactory contextFactory = new ContextFactory();
        Context context = (Context) contextFactory.createContext(xstreamResource, false);

        writeKryo(context.getContextDef(), kryoResource);
    }

    /**
     * Writes the bean, closing the stream in the finally block even when the write fails, then
     * reads the file back as the bean's own class so a file that cannot be deserialized shows up
     * during conversion.
     */
    @SuppressWarnings("rawtypes")
    public static void writeKryo(Object bean, String kryoResource) {
        KryoBeanFactory kryoBeanFactory = new KryoBeanFactory();
        FileOutputStream os = null;
        // The stream opened on this File replaces any existing content.
        File kryoFile = IOHelper.getFile(kryoResource);
        try {
            os = new FileOutputStream(kryoFile);
            kryoBeanFactory.writeObject(bean, os);
        } catch (Exception e) {
            LangHelper.handleRuntime(e);
        } finally {
            IOHelper.safeClose(os);
        }
        // check
        kryoBeanFactory.readObject(bean.getClass(), kryoResource);
    }
}

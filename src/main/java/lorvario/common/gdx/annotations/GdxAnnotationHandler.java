/*
 * Turns the gdx annotations found on beans and their fields into runtime behaviour. Factory-phase
 * field annotations configure model tables, build labels, buttons, image buttons and check boxes
 * from a skin and inject them, and bind preference and info objects by field type. Target-phase
 * field annotations and type-level Click/Clicks wrap their declared actions in one ClickListener
 * per annotation and attach it to an actor through GdxHelper. Each such listener first calls the
 * shared global listeners, then animates, switches screen, opens a popup, invokes the resolved
 * method and plays a sound, in that order.
 */
package lorvario.common.gdx.annotations;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.TransformLabel;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.ScreenManager;
import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.api.InfoApi;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.api.SystemApi;
import lorvario.common.gdx.audio.GdxAudioManager;
import lorvario.common.gdx.layout.GdxLayoutManager;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponentTable;
import lorvario.context.impl.annotations.AbstractAnnotationHandler;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.event.IEventConsumer;
import lorvario.util.lang.value.Holder;
import lorvario.util.reflect.PropertyAccessor;
import lorvario.util.reflect.ReflectHelper;

@Bean
@SuppressWarnings("unchecked")
public class GdxAnnotationHandler extends AbstractAnnotationHandler {

    /**
     * Class name of the default click listener installed by Button
     */
    static final Object BUTTON_CLICK_LISTENER_CLASS_NAME = "com.badlogic.gdx.scenes.scene2d.ui.Button$1";

    /**
     * Optional bean; when absent it stays null and clicks are not animated even if
     * Click.animated() is true.
     */
    @Autowired(id = "clickAnimator", required = false)
    public ClickListener clickAnimator;

    @Autowired
    public GdxAudioManager gdxAudioManager;

    @Autowired
    public GdxFactory gdxFactory;

    @Autowired
    public GdxLayoutManager gdxLayoutManager;

    @Autowired
    public InfoApi infoApi;

    @Autowired
    public PreferencesApi preferencesApi;

    /**
     * Not autowired: getScreenManager fetches it from the context on the first screen switch and
     * caches it here.
     */
    private ScreenManager screenManager;

    @Autowired
    public SystemApi systemApi;

    /**
     * Filled from type- or field-level GlobalClickListener annotations; every listener built in
     * installClickAction calls each entry in index order before running its own steps.
     */
    public List<ClickListener> globalClickListeners = new ArrayList();

    @Override
    public void processType(String beanId, Object target, Class<?> beanType) throws Exception {
        // Clicks is handled before a single Click, and each entry installs a listener on the bean
        // itself with "click" as the default method name.
        Clicks clicksAnnotation = ReflectHelper.getAnnotation(beanType, Clicks.class);
        if (clicksAnnotation != null) {
            processClicks(target, beanType, clicksAnnotation);
        }
        Click clickAnnotation = ReflectHelper.getAnnotation(beanType, Click.class);
        if (clickAnnotation != null) {
            processClick(target, beanType, clickAnnotation);
        }
        GlobalClickListener globalListenerAnnotation = ReflectHelper.getAnnotation(beanType, GlobalClickListener.class);
        if (globalListenerAnnotation != null) {
            registerGlobalListener(target, beanType, globalListenerAnnotation);
        }
    }

    private void registerGlobalListener(Object target, Class<?> beanType, GlobalClickListener annotation) {
        // A type-level GlobalClickListener is accepted only on beans that are themselves
        // ClickListeners.
        if (!(target instanceof ClickListener)) {
            throwError("Given object does not implement ClickListener: " + target);
        }
        ClickListener listener = (ClickListener) target;
        globalClickListeners.add(listener);
    }

    private ScreenManager getScreenManager() {
        if (screenManager == null) {
            screenManager = context.getBean(ScreenManager.class);
        }
        return screenManager;
    }

    private void processClicks(Object target, Class<?> beanType, Clicks clicksAnnotation) {
        Click[] clickAnnotations = clicksAnnotation.value();
        for (Click click : clickAnnotations) {
            processClick(target, beanType, click);
        }
    }

    private void processClick(Object target, Class<?> beanType, Click clickAnnotation) {
        if (isDebugEnabled()) {
            debug("Processing click for: " + beanType);
        }
        // The bean is both the method target and the actor, so it must be an Actor, since it is
        // cast to Actor when the listener is attached.
        installClickAction(target, beanType, target, clickAnnotation, "click");
    }

    /**
     * Builds one listener for one Click annotation and attaches it to actor. target is the object
     * whose method is invoked, which differs from actor for field clicks. defaultMethodName is
     * used only when Click.method() is empty.
     */
    private void installClickAction(final Object target, Class<?> beanType, Object actor, final Click annotation,
            String defaultMethodName) {
        // create click listener
        ClickListener clickListener = new ClickListener() {

            // method, runnable and initialized belong to this one listener, so each annotation
            // resolves and caches its own method.
            Method method;

            Runnable runnable;

            /**
             * Whether the click method was resolved already (done lazily on first click)
             */
            boolean initialized = false;

            @Override
            public void click(Actor actor, float x, float y) {
                try {
                    if (log.isDebugEnabled()) {
                        log.debug(String.format("click on %s at (%s, %s)", actor, x, y));
                    }
                    // Global listeners run first, so they see the click even when a later step
                    // throws.
                    if (!globalClickListeners.isEmpty()) {
                        for (int i = 0; i < globalClickListeners.size(); i++) {
                            globalClickListeners.get(i).click(actor, x, y);
                        }
                    }
                    // animate click
                    if (annotation.animated() && clickAnimator != null) {
                        clickAnimator.click(actor, x, y);
                    }
                    // set screen
                    if (!Screen.class.equals(annotation.screen())) {
                        // Screen.class is the default sentinel meaning no screen; any other class
                        // is passed to the ScreenManager.
                        getScreenManager().setScreen(annotation.screen());
                    }
                    // show popup
                    if (!AbstractComponent.class.equals(annotation.popup())) {
                        // AbstractComponent.class is the no-popup sentinel. A popup needs the
                        // actor to be on a ScreenStage; otherwise only a warning is logged and the
                        // remaining steps still run.
                        if (actor.getStage() instanceof ScreenStage) {
                            ((ScreenStage) actor.getStage()).showPopup(annotation.popup());
                        } else {
                            log.warn("Not a screen stage: " + actor.getStage());
                        }
                    }
                    // process method
                    if (!initialized) {
                        // Resolution happens on the first click, not at install time. An empty
                        // method name falls back to the default, e.g. field okButton gives
                        // okButtonClick and a type-level click gives click; an explicit name goes
                        // through getMethod instead of findMethod.
                        if (StringHelper.isEmpty(annotation.method())) {
                            method = ReflectHelper.findMethod(target, defaultMethodName);
                        } else {
                            method = ReflectHelper.getMethod(target, annotation.method());
                        }
                        // If no method resolves, method stays null and no runnable is made; the
                        // click then performs only the other steps.
                        if (method != null) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        method.invoke(target);
                                    } catch (Exception e) {
                                        LangHelper.handleRuntime(e);
                                    }
                                }
                            };
                        }
                        // Set even when nothing was found, so the lookup is not repeated on later
                        // clicks.
                        initialized = true;
                    }
                    if (method != null) {
                        // async hands the same runnable to executeTask instead of running it on
                        // the calling thread; exceptions from the reflective call go to
                        // LangHelper.handleRuntime in either case.
                        if (annotation.async()) {
                            executeTask(runnable);
                        } else {
                            runnable.run();
                        }
                    }
                    // play sound
                    if (!StringHelper.isEmpty(annotation.soundId())) {
                        // Sound is the last step; an empty soundId plays nothing.
                        gdxAudioManager.playSound(annotation.soundId());
                    }
                } catch (Exception e) {
                    // Any failure in the steps above is logged with the target and annotation,
                    // then passed on through LangHelper.throwRuntime.
                    String msg = "Failed to process action, target=" + target + ", click=" + annotation;
                    log.error(msg, e);
                    LangHelper.throwRuntime(msg, e);
                }
            }

        };
        // install click listener
        if (actor != null) {
            // A null actor, such as an unset field, gets no listener. An existing listener
            // triggers only a warning, and not even that when it is Button's own default listener,
            // recognised by its class name.
            ClickListener installedClickListener = GdxHelper.getClickListener((Actor) actor);
            if (installedClickListener != null
                    && (!installedClickListener.getClass().getName().equals(BUTTON_CLICK_LISTENER_CLASS_NAME))) {
                log.warn("ClickListener (" + installedClickListener + ") already installed for " + actor);
            }
            // setClickListener reports false for actor types it cannot handle, which is turned
            // into an error.
            boolean success = GdxHelper.setClickListener((Actor) actor, clickListener);
            // throw error if unknown object type
            if (!success) {
                throwError("Cant install click listener, unknown object type: " + actor);
            }
        }

    }

    @Override
    public void processFieldFactoryAnnotations(Field field, Object target, Class<?> beanType) throws Exception {
        // Factory annotations create or configure the field's value: model table, label, button,
        // check box, preferences and info, checked in that order.
        ModelTable modelTableAnnotation = ReflectHelper.getAnnotation(field, ModelTable.class);
        if (modelTableAnnotation != null) {
            configureModelTable(target, beanType, field, modelTableAnnotation);
        }
        GdxLabel labelAnnotation = ReflectHelper.getAnnotation(field, GdxLabel.class);
        if (labelAnnotation != null) {
            createGdxLabel(target, beanType, field, labelAnnotation);
        }
        GdxButton buttonAnnotation = ReflectHelper.getAnnotation(field, GdxButton.class);
        if (buttonAnnotation != null) {
            // ImageButton fields, including subclasses, get the image variant; any other field
            // type gets a ButtonEx.
            if (ImageButton.class.isAssignableFrom(field.getType())) {
                createGdxImageButton(target, beanType, field, buttonAnnotation);
            } else {
                createGdxButton(target, beanType, field, buttonAnnotation);
            }
        }
        GdxCheckBox gdxCheckBoxAnnotation = ReflectHelper.getAnnotation(field, GdxCheckBox.class);
        if (gdxCheckBoxAnnotation != null) {
            createGdxCheckBox(target, beanType, field, gdxCheckBoxAnnotation);
        }
        Preferences preferencesAnnotation = field.getAnnotation(Preferences.class);
        if (preferencesAnnotation != null) {
            bindPreferences(target, beanType, field, preferencesAnnotation);
        }
        Info infoAnnotation = field.getAnnotation(Info.class);
        if (infoAnnotation != null) {
            bindInfo(target, beanType, field, infoAnnotation);
        }
    }

    @Override
    public void processFieldTargetAnnotations(Field field, Object target, Class<?> beanType) throws Exception {
        // Target annotations read the field's current value, so the field must already hold the
        // actor, such as one injected in the factory phase.
        Clicks clicksAnnotation = ReflectHelper.getAnnotation(field, Clicks.class);
        if (clicksAnnotation != null) {
            processFieldClicks(target, beanType, field, clicksAnnotation);
        }
        Click clickAnnotation = ReflectHelper.getAnnotation(field, Click.class);
        if (clickAnnotation != null) {
            processFieldClick(target, beanType, field, clickAnnotation);
        }
        GlobalClickListener globalListenerAnnotation = ReflectHelper.getAnnotation(field, GlobalClickListener.class);
        if (globalListenerAnnotation != null) {
            registerFieldGlobalListener(target, beanType, field, globalListenerAnnotation);
        }
    }

    private void registerFieldGlobalListener(Object target, Class<?> beanType, Field field,
            GlobalClickListener annotation) {
        // The field value is read and added to the global list as is.
        ClickListener listener = ReflectHelper.getFieldValue(field, target);
        globalClickListeners.add(listener);
    }

    private void configureModelTable(Object target, Class<?> beanType, Field field, ModelTable annotation) {
        ModelAwareComponentTable table = ReflectHelper.getFieldValue(field, target);
        // Zero is the annotation default and means keep the table's own value; pad is stored as
        // text, e.g. pad=5 becomes "5".
        if (annotation.cols() != 0) {
            table.tableCols = annotation.cols();
        }
        if (annotation.rows() != 0) {
            table.tableRows = annotation.rows();
        }
        if (annotation.pad() != 0) {
            table.tablePad = String.valueOf(annotation.pad());
        }
        // Component and model types are required attributes and are applied unconditionally.
        table.setComponentType(annotation.componentType());
        table.setComponentModelType(annotation.componentModelType());
        // Falls back to the factory's default skin only when the table layout has none.
        if (table.getTableLayout().skin == null) {
            table.getTableLayout().skin = gdxFactory.getDefaultSkin();
        }
    }

    private void processFieldClicks(Object target, Class<?> beanType, Field field, Clicks clicksAnnotation)
            throws Exception {
        Click[] clickAnnotations = clicksAnnotation.value();
        for (Click click : clickAnnotations) {
            processFieldClick(target, beanType, field, click);
        }
    }

    private void processFieldClick(Object target, Class<?> beanType, Field field, Click clickAnnotation)
            throws Exception {
        if (isDebugEnabled()) {
            debug("Processing click for: " + field);
        }
        // The field's current value becomes the actor the listener is attached to.
        Object actor = field.get(target);
        // A non-empty target names a property of that value, e.g. target="image" attaches the
        // listener to the component's image property instead; an unreadable property fails at
        // setup.
        if (!StringHelper.isEmpty(clickAnnotation.target())) {
            PropertyAccessor tpa = PropertyAccessor.$(actor, clickAnnotation.target());
            if (!tpa.canGetProperty()) {
                throw new RuntimeException("Unable to resolve click target '" + clickAnnotation.target()
                        + "' against component '" + actor + "'");
            }
            actor = tpa.getProperty(actor);
        }
        // The owning bean stays the method target, and the default method name is the field name
        // plus Click, e.g. okButton gives okButtonClick.
        installClickAction(target, beanType, actor, clickAnnotation, field.getName() + "Click");
    }

    private void createGdxLabel(final Object target, Class<?> beanType, Field field, final GdxLabel annotation) {
        // init style
        Skin skin;
        // An empty skin id means the default skin; an empty style id asks the skin for a
        // LabelStyle by type only.
        if (isEmpty(annotation.skin())) {
            skin = gdxFactory.getDefaultSkin();
        } else {
            skin = gdxFactory.getSkin(annotation.skin());
        }
        Label.LabelStyle style;
        if (isEmpty(annotation.style())) {
            style = skin.getStyle(Label.LabelStyle.class);
        } else {
            style = skin.getStyle(annotation.style(), Label.LabelStyle.class);
        }
        // init name
        String name = isEmpty(annotation.name()) ? field.getName() : annotation.name();
        // create label
        final Label label = new TransformLabel(null, style, name);
        // The static text is set first and is replaced at once if a holder is bound below.
        label.setText(annotation.text());
        label.setWrap(annotation.wrap());
        // Alignment is set only when at least one of the two is given; the empty one then falls
        // back to 8 through GdxHelper.getAlign.
        if (!isEmpty(annotation.labelAlign()) || !isEmpty(annotation.lineAlign())) {
            int lineAlign = GdxHelper.getAlign(annotation.lineAlign(), 8);
            label.setAlignment(GdxHelper.getAlign(annotation.labelAlign(), 8), lineAlign);
        }
        if (!StringHelper.isEmpty(annotation.holder())) {
            // Object.class is the no-provider default; otherwise the provider bean is requested
            // first so the holder exists before getHolder looks it up.
            if (!Object.class.equals(annotation.holderProviderType())) {
                // make sure the holder provider bean is created
                context.getBean(annotation.holderProviderType());
            }
            final Holder h = systemApi.getHolder(annotation.holder());
            final boolean useFormat = !StringHelper.isEmpty(annotation.format());
            IEventConsumer consumer = new IEventConsumer() {
                @Override
                public void consumeEvent(IEvent event) {
                    // With a format the value goes through String.format, e.g. format "Score: %d"
                    // and value 7 show "Score: 7"; without one String.valueOf is used, so a null
                    // value shows "null".
                    label.setText(!useFormat ? String.valueOf((Object) h.getValue()) : String.format(annotation.format(),
                            h.getValue()));
                }
            };
            h.addEventConsumer(consumer);
            // Calling the consumer once with a null event shows the holder's current value right
            // away instead of waiting for its first change.
            consumer.consumeEvent(null);
        }
        // field injection
        injectField(target, field, label);
    }

    private void createGdxButton(Object target, Class<?> beanType, Field field, GdxButton annotation) {
        Skin skin = getSkin(annotation.skin());
        // Specific patches fill only unset up, down and checked drawables, and the shared patch
        // then fills whatever is still null, e.g. with upPatch and patch set, up comes from
        // upPatch while down and checked come from patch.
        ButtonEx.ButtonExStyle style = resolveStyle(skin, ButtonEx.ButtonExStyle.class, annotation.style());

        // configure style if required
        if (style.upPatch != null && style.up == null) {
            style.up = gdxFactory.getNinePatch(style.upPatch);
        }
        if (style.downPatch != null && style.down == null) {
            style.down = gdxFactory.getNinePatch(style.downPatch);
        }
        if (style.checkedPatch != null && style.checked == null) {
            style.checked = gdxFactory.getNinePatch(style.checkedPatch);
        }
        if (style.patch != null) {
            if (style.up == null) {
                style.up = gdxFactory.getNinePatch(style.patch);
            }
            if (style.down == null) {
                style.down = gdxFactory.getNinePatch(style.patch);
            }
            if (style.checked == null) {
                style.checked = gdxFactory.getNinePatch(style.patch);
            }
        }

        String name = resolveName(field, annotation.name());
        ButtonEx button;
        // isAssignableFrom is true when the field type is ButtonEx or one of its supertypes, e.g.
        // an Actor field, and then a plain ButtonEx is built.
        if (field.getType().isAssignableFrom(ButtonEx.class)) {
            button = new ButtonEx(annotation.text(), style, name);
        } else {
            // field type may be a subclass of ButtonEx
            assert ButtonEx.class.isAssignableFrom(field.getType());
            button = null;
            try {
                // Subclass fields are created through a constructor with the same parameter types
                // as ButtonEx's first public constructor, passing text, style and name, then
                // handed to manager.process so the new instance's own annotations are handled.
                button = (ButtonEx) field
                        .getType()
                        .getConstructor(ButtonEx.class.getConstructors()[0].getParameterTypes())
                        .newInstance(new Object[] { annotation.text(), style, name });
                manager.process(button);
            } catch (Exception e) {
                LangHelper.handleRuntime(e);
            }
        }
        // An empty icon or layout id leaves the button as created; a layout is applied with the
        // button as both arguments.
        if (!isEmpty(annotation.icon())) {
            button.setIcon(gdxFactory.getTextureRegion(annotation.icon()));
        }
        if (!isEmpty(annotation.layout())) {
            gdxLayoutManager.createLayout(annotation.layout(), button, button);
        }
        // field injection
        injectField(target, field, button);
    }

    private void createGdxImageButton(Object target, Class<?> beanType, Field field, GdxButton annotation) {
        Skin skin = getSkin(annotation.skin());
        ImageButton.ImageButtonStyle style = resolveStyle(skin, ImageButton.ImageButtonStyle.class, annotation.style());
        String name = resolveName(field, annotation.name());

        // create real object
        ImageButton button;
        // Same field-type rule as for ButtonEx; subclasses are built from (style, name) and
        // processed by the manager, and text and icon are not used.
        if (field.getType().isAssignableFrom(ImageButton.class)) {
            button = new ImageButton(style, name);
        } else {
            assert ImageButton.class.isAssignableFrom(field.getType());
            button = null;
            try {
                button = (ImageButton) field.getType()
                        .getConstructor(ImageButton.class.getConstructors()[0].getParameterTypes())
                        .newInstance(new Object[] { style, name });
                manager.process(button);
            } catch (Exception e) {
                LangHelper.handleRuntime(e);
            }
        }
        if (!isEmpty(annotation.layout())) {
            gdxLayoutManager.createLayout(annotation.layout(), button, button);
        }

        // field injection
        injectField(target, field, button);
    }

    private void bindPreferences(Object target, Class<?> beanType, Field field, Preferences preferencesAnnotation) {
        // Only AbstractEntity fields are allowed; the entity is looked up or created by the
        // field's declared type.
        if (!AbstractEntity.class.isAssignableFrom(field.getType())) {
            LangHelper.throwRuntime("@Preferences applicable for AbstractEntity fields, field=" + field + ", target="
                    + target);
        }
        // use field type
        injectField(target, field, preferencesApi.getOrCreateEntity((Class) field.getType()));
    }

    /**
     * The info object is selected by the field's declared type and injected as is.
     */
    private void bindInfo(Object target, Class<?> beanType, Field field, Info infoAnnotation) {
        // use field type
        injectField(target, field, infoApi.getInfo(field.getType()));
    }

    private void createGdxCheckBox(Object target, Class<?> beanType, Field field, GdxCheckBox annotation) {
        Skin skin = getSkin(annotation.skin());
        CheckBox.CheckBoxStyle style = resolveStyle(skin, CheckBox.CheckBoxStyle.class, annotation.style());
        String name = resolveName(field, annotation.name());
        // No subclass handling here: the field receives a plain CheckBox built from text, style
        // and name.
        CheckBox checkbox = new CheckBox(annotation.text(), style, name);
        // field injection
        injectField(target, field, checkbox);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    // // Utility methods
    // ///////////////////////////////////////////////////////////////////////////////////////

    private Skin getSkin(String skinId) {
        // An empty id means the factory's default skin.
        return isEmpty(skinId) ? gdxFactory.getDefaultSkin() : gdxFactory.getSkin(skinId);
    }

    private <T> T resolveStyle(Skin skin, Class<T> styleType, String styleId) {
        // An empty id asks the skin for the style by type only, otherwise by id and type.
        return isEmpty(styleId) ? skin.getStyle(styleType) : skin.getStyle(styleId, styleType);
    }

    private String resolveName(Field field, String name) {
        // An empty name falls back to the field name, which becomes the actor's name.
        return isEmpty(name) ? field.getName() : name;
    }

}

/*
 * Builds the context's operator registry at startup: create constructs a loader, registers every
 * built-in component and module, then runs postInit. Each one is constructed with the same
 * ComponentContext and stored in the OperatorRegistry taken from that context, keyed by the type
 * name it reports. OperatorDispatcher reads the same registry, so it can later find an operator by
 * the type string stored with each object. A module whose getType returns null stops the whole
 * load with an exception.
 */
package com.google.a.registry;

import com.google.engine.ComponentContext;
import com.google.a.i.a.canvas.CanvasModule;
import com.google.listview.ListViewManager;
import com.google.engine.ui.component.progress.ProgressViewManager;

public class ModuleLoader {

    /**
     * Shared with the context: the map filled here is the one every later lookup by type name
     * reads.
     */
    private final ComponentContext app;
    private final OperatorRegistry registry;

    /**
     * Only captures the context and its registry; nothing is registered until registerModules
     * runs, which create does.
     */
    public ModuleLoader(ComponentContext app) {
        this.app = app;
        this.registry = app.getRegistry();
    }

    /**
     * Runs registration and then postInit, so the returned loader's registry is already filled. If
     * any module reports a null type, the IllegalStateException leaves this method and no loader
     * is returned, but modules registered before it stay in the registry.
     */
    public static ModuleLoader create(ComponentContext app) {
        ModuleLoader loader = new ModuleLoader(app);
        loader.registerModules();
        loader.postInit();
        return loader;
    }

    /**
     * Registers in the order listed. Order only matters when two modules report the same type
     * name: OperatorRegistry keeps them in a HashMap, so the later call replaces the earlier one.
     */
    private void registerModules() {
        register(new com.google.a.i.a.view.ViewBuilder(app));

        register(new com.google.a.i.a.button.ButtonBuilder(app));

        register(new ListViewManager(app));

        register(new com.google.a.i.a.grid.GridViewProvider(app));

        register(new com.google.engine.ui.component.list.ListItemBinder(app));

        register(new com.google.engine.ui.component.refresh.RefreshViewManager(app));

        register(new com.google.engine.ui.component.list.ListHeaderManager(app));

        register(new com.google.engine.ui.component.list.ListFooterManager(app));

        register(new com.google.engine.ui.widget.image.ImageBaseElement(app));

        register(new com.google.a.i.a.scrollview.ScrollViewManager(app));

        register(new com.google.engine.ui.widget.input.TextInputElement(app));

        register(new com.google.engine.ui.component.web.WebViewManager(app));

        register(new com.google.a.i.a.video.VideoViewManager(app));

        register(new com.google.a.i.a.camera.CameraBuilder(app));

        register(new com.google.a.i.a.slider.SliderViewManager(app));

        register(new com.google.engine.ui.component.switches.SwitchComponent(app));

        register(new com.google.ui.checkbox.CheckBoxComponent(app));

        register(new com.google.ui.checkbox.CheckBoxGroupComponent(app));

        register(new com.google.a.i.a.radio.RadioComponent(app));

        register(new com.google.a.i.a.radio.RadioGroupComponent(app));

        register(new com.google.engine.ui.component.progressbar.ProgressBarComponent(app));

        register(new ProgressViewManager(app));

        register(new com.google.engine.ui.component.progress.ToggleViewManager(app));

        register(new com.google.engine.ui.component.tab.TabViewManager(app));

        register(new com.google.frame.view.FrameGroupManager(app));
        register(new com.google.frame.view.FrameManager(app));

        register(new com.google.engine.ui.component.map.MapViewManager(app));

        register(new com.google.ui.widget.PickerComponentFactory(app));

        register(new com.google.engine.ui.component.popup.PopupViewManager(app));

        register(new com.google.engine.ui.html.body.BodyElement(app));
        register(new com.google.analytics.ui.html.base.DivElement(app));
        register(new com.google.engine.ui.html.image.ImageElement(app));
        register(new com.google.engine.ui.html.span.SpanElement(app));
        register(new com.google.engine.ui.html.textarea.TextAreaElement(
            app));
        register(new com.google.engine.ui.html.select.SelectElement(app));
        register(new com.google.engine.ui.html.heading.Heading1(app));
        register(new com.google.engine.ui.html.heading.Heading2(app));
        register(new com.google.engine.ui.html.heading.Heading3(app));
        register(new com.google.engine.ui.html.heading.Heading4(app));
        register(new com.google.engine.ui.html.heading.Heading5(app));
        register(new com.google.engine.ui.html.heading.Heading6(app));
        register(new com.google.engine.ui.html.paragraph.ParagraphElement(app));
        register(new com.google.a.i.a.canvas.CanvasComponent(app));
        register(
            new com.google.engine.ui.html.style.StyleOperator(app));
        register(new com.google.analytics.ui.html.list.UnorderedListElement(app));
        register(new com.google.analytics.ui.html.list.ListItemElement(app));

        register(new com.google.engine.ui.html.form.FormOperator(app));

        register(new com.google.engine.module.storage.StorageModule(app));
        register(new com.google.engine.ui.component.animation.AnimatorComponent(app));
        register(new com.google.a.i.a.gesture.GestureComponent(app));
        register(new com.google.a.i.a.canvas.CanvasComponent(app));
        register(new CanvasModule(app));
        register(new com.google.a.i.a.canvas.ImageBitmapModule(app));

        register(new com.google.engine.module.network.NetworkModule(app));
        register(new com.google.engine.module.device.DeviceModule(app));
        register(new com.google.engine.module.location.LocationModule(app));
        register(new com.google.engine.module.sensor.SensorModule(app));
    }

    private void postInit() {
    }

    /**
     * Public and final, so code holding a loader can add operators to the same registry after
     * create; the same replace-on-same-type rule applies.
     */
    public final void register(TypeOperator<?> module) {
        // Checked before storing because the dispatcher never looks a type up by null, so a module
        // stored under null could not be reached; the message names the module's class.
        if (module.getType() == null) {
            throw new IllegalStateException("The module '" +
                module.getClass().getName() + "' returns a null type via getType()");
        }
        // getType is called a second time here, so the key stored is whatever it returns on this
        // call.
        registry.register(module.getType(), module);
    }
}

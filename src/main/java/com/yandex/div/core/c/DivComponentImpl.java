/*
 * Builds a three-level Dagger object graph out of javax.inject Providers: a root component made
 * from a Context and an ax value, a view component made each time c() is used with six required
 * values, and a dependencies component made each time p() is used with one view2.h value. Each
 * level wires its providers once in initialize, in dependency order. Child levels read the
 * parent's provider fields directly, so a provider memoized with DoubleCheck at the root yields
 * one instance shared by every view component built from that root. Each builder must receive
 * every required value before a(), which otherwise throws.
 */
package com.yandex.div.core.c;

import android.content.Context;
import android.renderscript.RenderScript;
import android.view.ContextThemeWrapper;

import com.yandex.div.core.ab;
import com.yandex.div.core.ag;
import com.yandex.div.core.ah;
import com.yandex.div.core.al;
import com.yandex.div.core.am;
import com.yandex.div.core.ao;
import com.yandex.div.core.ap;
import com.yandex.div.core.aq;
import com.yandex.div.core.ar;
import com.yandex.div.core.as;
import com.yandex.div.core.at;
import com.yandex.div.core.au;
import com.yandex.div.core.ax;
import com.yandex.div.core.ay;
import com.yandex.div.core.az;
import com.yandex.div.core.ba;
import com.yandex.div.core.bb;
import com.yandex.div.core.bc;
import com.yandex.div.core.bd;
import com.yandex.div.core.be;
import com.yandex.div.core.bf;
import com.yandex.div.core.bi;
import com.yandex.div.core.e_2;
import com.yandex.div.core.g_2;
import com.yandex.div.core.h_2;
import com.yandex.div.core.i_2;
import com.yandex.div.core.j_2;
import com.yandex.div.core.k_2;
import com.yandex.div.core.l_2;
import com.yandex.div.core.m_2;
import com.yandex.div.core.n_2;
import com.yandex.div.core.o_2;
import com.yandex.div.core.p_2;
import com.yandex.div.core.view2.ac;
import com.yandex.div.core.view2.ae;
import com.yandex.div.core.view2.divs.aa;
import com.yandex.div.core.view2.divs.ad;
import com.yandex.div.core.view2.divs.af;
import com.yandex.div.core.view2.divs.ai;
import com.yandex.div.core.view2.divs.aj;
import com.yandex.div.core.view2.divs.ak;
import com.yandex.div.core.view2.divs.an;
import com.yandex.div.core.view2.divs.y;
import com.yandex.div.core.view2.f_2;
import com.yandex.div.core.view2.z;
import com.yandex.div.storage.d_2;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

/**
 * Dependency graph of the div runtime: shared singletons, a per-view component
 * and a per-div-view component below it.
 */
public final class DivComponentImpl implements p {
    /**
     * Wraps the Context passed to the builder; besides the root providers, each view component's
     * viewPreloaderProvider also reads it.
     */
    private Provider<Context> context;
    private Provider<com.yandex.a.a.b_2> bindingProvider;
    private Provider<com.yandex.a.a.d> viewsProvider;
    private Provider<com.yandex.div.histogram.p> contextHolderProvider;
    private Provider<com.yandex.div.histogram.m> histogramProvider;
    private Provider<com.yandex.div.histogram.k> histogramConfigProvider;
    private Provider<com.yandex.div.histogram.b.b_2> histogramDispatcherProvider;
    private Provider<ExecutorService> executorProvider;
    private Provider<com.yandex.div.histogram.e> histogramSenderProvider;
    private Provider<com.yandex.div.histogram.a_2> histogramStorageProvider;
    private Provider<com.yandex.div.internal.f.g> fontLoaderProvider;
    /**
     * May hold null, because it is built with createNullable from the builder's storage value.
     */
    private Provider<d_2> storageProvider;
    /**
     * Memoized once per root component; each view component's storedValuesProvider reads it, so
     * all views built from this root share one instance.
     */
    private Provider<d_2> storageAccessProvider;
    /**
     * This and the three handler providers below are memoized at the root and gathered into the
     * set that each view component's handlersSetProvider builds, so every view shares the same
     * four handler instances.
     */
    private Provider<com.yandex.div.core.a.g> actionHandlerProvider;
    private Provider<com.yandex.div.core.a.g> variableHandlerProvider;
    private Provider<com.yandex.div.core.a.g> stateHandlerProvider;
    private Provider<com.yandex.div.core.a.g> timerHandlerProvider;
    /**
     * Handed to each ViewComponentBuilderImpl so that child components can reach the root's
     * provider fields.
     */
    private final DivComponentImpl selfRef;
    /**
     * Kept after construction because b() reads it on every call.
     */
    private final ax divConfig;

    /**
     * Stores the fields before initialize runs, so the whole root graph is wired by the time the
     * constructor returns and any accessor may be called.
     */
    private DivComponentImpl(ax ax_Var, Context context, d_2 d_2Var) {
        this.selfRef = this;
        this.divConfig = ax_Var;
        initialize(ax_Var, context, d_2Var);
    }

    /**
     * Entry point for building the root; the caller must supply both a Context and an ax value
     * before calling a() on the returned builder.
     */
    public static p.a_2 builder() {
        return new DivComponentBuilderImpl();
    }

    /**
     * Each factory captures the Provider references it receives at creation time, so every
     * provider is assigned before the lines that pass it on; a field read before its assignment
     * would hand null to the factory. Providers wrapped in DoubleCheck.provider cache their first
     * result and return it on later get calls, while unwrapped ones go to their factory on each
     * get.
     */
    private void initialize(ax config, Context context, d_2 storage) {
        this.context = InstanceFactory.create(context);
        // Not memoized, but its only consumer here, viewsProvider, is memoized, so the factory
        // runs once through that path.
        this.bindingProvider = bd.a(config);
        this.viewsProvider = DoubleCheck.provider(u.a(this.context, this.bindingProvider));
        this.contextHolderProvider = DoubleCheck.provider(bc.a(config));
        // Not wrapped in DoubleCheck; it reaches the memoized histogram providers only through
        // consumers that cache their own results.
        this.histogramProvider = ba.a(config);
        this.histogramConfigProvider = DoubleCheck.provider(com.yandex.div.histogram.l.b());
        // Unwrapped, so each get runs the s factory again; the consumers shown here
        // (histogramSenderProvider, storageAccessProvider and each view's
        // histogramReporterProvider) are memoized, so each calls it at most once.
        this.histogramDispatcherProvider = s.a(this.histogramProvider, this.contextHolderProvider, this.histogramConfigProvider);
        // Exposed unwrapped so that view components can pass it to their placeholderLoaderProvider
        // as well as to histogramSenderProvider.
        this.executorProvider = az.a(config);
        this.histogramSenderProvider = DoubleCheck.provider(r.a(this.histogramProvider, this.histogramDispatcherProvider, this.executorProvider));
        this.histogramStorageProvider = DoubleCheck.provider(ay.a(config));
        this.fontLoaderProvider = DoubleCheck.provider(v.a(this.histogramStorageProvider));
        // createNullable, unlike InstanceFactory.create, accepts a null instance, so the storage
        // argument may be null here without failing construction.
        this.storageProvider = InstanceFactory.createNullable(storage);
        // Combines the possibly null storage, the Context and both histogram providers;
        // memoization means this combination is built at most once per root.
        this.storageAccessProvider = DoubleCheck.provider(x.a(this.storageProvider, this.context, this.histogramDispatcherProvider, this.histogramSenderProvider));
        // The four handler factories take no dependencies; wrapping them in DoubleCheck gives one
        // instance each per root component.
        this.actionHandlerProvider = DoubleCheck.provider(com.yandex.div.core.a.b_2.b());
        this.variableHandlerProvider = DoubleCheck.provider(com.yandex.div.core.a.l.b());
        this.stateHandlerProvider = DoubleCheck.provider(com.yandex.div.core.a.f.b());
        this.timerHandlerProvider = DoubleCheck.provider(com.yandex.div.core.a.d.b());
    }

    /**
     * Not memoized here: each call asks bb for a result from the stored ax value.
     */
    @Override
    public com.yandex.div.histogram.o b() {
        return bb.a(this.divConfig);
    }

    /**
     * Returns a fresh builder on each call; every view component it produces has its own set of
     * memoized view-level instances but shares the root's.
     */
    @Override
    public b_2.a_2 c() {
        return new ViewComponentBuilderImpl(this.selfRef);
    }

    /**
     * Collects the root's inputs. The b overloads simply forward to the named setters, so both
     * styles of call fill the same fields.
     */
    private static final class DivComponentBuilderImpl implements p.a_2 {
        private Context context;
        private ax divConfig;
        private d_2 storage;

        @Override
        public p.a_2 b(Context context) {
            return context(context);
        }

        @Override
        public p.a_2 b(ax config) {
            return divConfig(config);
        }

        public DivComponentBuilderImpl context(Context context) {
            // checkNotNull throws NullPointerException at once for a null Context, rather than
            // deferring the failure to a().
            this.context = Preconditions.checkNotNull(context);
            return this;
        }

        public DivComponentBuilderImpl divConfig(ax config) {
            this.divConfig = Preconditions.checkNotNull(config);
            return this;
        }

        /**
         * Validates the required inputs and constructs the root; storage is forwarded as is and
         * may be null.
         */
        @Override
        public p a() {
            // checkBuilderRequirement throws IllegalStateException naming the class when the value
            // was never set; for example, calling a() without b(Context) fails here before any
            // wiring happens.
            Preconditions.checkBuilderRequirement(this.context, Context.class);
            Preconditions.checkBuilderRequirement(this.divConfig, ax.class);
            return new DivComponentImpl(this.divConfig, this.context, this.storage);
        }
    }

    /**
     * Collects the six values a view component needs and remembers the root that created it; all
     * six are required by a().
     */
    private static final class ViewComponentBuilderImpl implements b_2.a_2 {
        private ContextThemeWrapper wrapperValue;
        private h_2 divViewValue;
        private Integer styleResValue;
        private ap viewValue;
        private com.yandex.div.core.f.c.c_2 viewPropsValue;
        private com.yandex.div.core.f.c.a_2 viewStyleValue;
        private final DivComponentImpl parent;

        /**
         * Forwards to styleRes; every b overload maps to one named setter, chosen by argument
         * type.
         */
        @Override
        public b_2.a_2 b(int styleRes) {
            return styleRes(styleRes);
        }

        @Override
        public b_2.a_2 b(ContextThemeWrapper context) {
            return themeWrapper(context);
        }

        @Override
        public b_2.a_2 b(ap props) {
            return viewProps(props);
        }

        @Override
        public b_2.a_2 b(com.yandex.div.core.f.c.a_2 style) {
            return viewStyle(style);
        }

        @Override
        public b_2.a_2 b(com.yandex.div.core.f.c.c_2 context) {
            return viewStyleContext(context);
        }

        @Override
        public b_2.a_2 b(h_2 divView) {
            return divView(divView);
        }

        /**
         * Private, so instances come only from the root's c(), which supplies the parent
         * reference.
         */
        private ViewComponentBuilderImpl(DivComponentImpl divComponentImpl) {
            this.parent = divComponentImpl;
        }

        public ViewComponentBuilderImpl themeWrapper(ContextThemeWrapper context) {
            this.wrapperValue = Preconditions.checkNotNull(context);
            return this;
        }

        public ViewComponentBuilderImpl divView(h_2 divView) {
            this.divViewValue = Preconditions.checkNotNull(divView);
            return this;
        }

        public ViewComponentBuilderImpl styleRes(int styleRes) {
            // The int is autoboxed to Integer before checkNotNull, so this check can never fail;
            // the Integer field stays null only if no style resource was set.
            this.styleResValue = Preconditions.checkNotNull(styleRes);
            return this;
        }

        public ViewComponentBuilderImpl viewProps(ap props) {
            // The ap argument is stored in viewValue.
            this.viewValue = Preconditions.checkNotNull(props);
            return this;
        }

        public ViewComponentBuilderImpl viewStyleContext(com.yandex.div.core.f.c.c_2 context) {
            // The c_2 argument is stored in viewPropsValue; a() passes these two fields to the
            // constructor's c_2 and ap parameters by type, not by field name.
            this.viewPropsValue = Preconditions.checkNotNull(context);
            return this;
        }

        public ViewComponentBuilderImpl viewStyle(com.yandex.div.core.f.c.a_2 style) {
            this.viewStyleValue = Preconditions.checkNotNull(style);
            return this;
        }

        /**
         * Fails with IllegalStateException on the first unset value, in the order checked below,
         * then builds the view component with the stored parent.
         */
        @Override
        public b_2 a() {
            Preconditions.checkBuilderRequirement(this.wrapperValue, ContextThemeWrapper.class);
            Preconditions.checkBuilderRequirement(this.divViewValue, h_2.class);
            Preconditions.checkBuilderRequirement(this.styleResValue, Integer.class);
            Preconditions.checkBuilderRequirement(this.viewValue, ap.class);
            Preconditions.checkBuilderRequirement(this.viewPropsValue, com.yandex.div.core.f.c.c_2.class);
            Preconditions.checkBuilderRequirement(this.viewStyleValue, com.yandex.div.core.f.c.a_2.class);
            // Argument order must match the constructor: parent, divView, theme wrapper, style
            // resource, ap, c_2, then a_2.
            return new ViewComponentImpl(this.parent, this.divViewValue, this.wrapperValue, this.styleResValue, this.viewValue, this.viewPropsValue, this.viewStyleValue);
        }
    }

    /**
     * One per view component: wires the per-view providers from six inputs plus the root's shared
     * providers and serves them through lettered accessors. Providers memoized here live as long
     * as this instance, so two view components from one root get separate binders, trackers and
     * error collectors.
     */
    private static final class ViewComponentImpl implements b_2 {
        private Provider<bi> visibilityListenerProvider;
        private Provider<g_2> divLoggerProvider;
        private Provider<Boolean> tapBeaconsFlagProvider;
        private Provider<Boolean> visibilityBeaconsFlagProvider;
        private Provider<com.yandex.div.core.view2.divs.b_2> beaconSenderProvider;
        private Provider<ac> visibilityDispatcherProvider;
        private Provider<ae> visibilityTrackerProvider;
        private Provider<com.yandex.div.core.view2.o> imagePreloaderProvider;
        private Provider<as> customAdapterProvider;
        private Provider<ar> customContainerAdapterProvider;
        private Provider<List<? extends com.yandex.div.core.g.c_2>> extensionHandlersProvider;
        private Provider<com.yandex.div.core.g.a_2> extensionControllerProvider;
        private Provider<be> divPreloaderProvider;
        private Provider<com.yandex.div.core.view2.d.c_2> errorCollectorsProvider;
        private Provider<com.yandex.div.core.n.b_2> bindingControllerProvider;
        private Provider<Boolean> hapticFlagProvider;
        private Provider<Boolean> longTapFlagProvider;
        private Provider<Boolean> accessibilityFlagProvider;
        private Provider<com.yandex.div.core.view2.divs.d> actionBinderProvider;
        private Provider<com.yandex.div.core.view2.divs.o> focusHelperProvider;
        private Provider<com.yandex.div.core.view2.i> accessibilityHelperProvider;
        private Provider<com.yandex.div.core.view2.divs.i> baseBinderProvider;
        private Provider<Map<String, ? extends com.yandex.div.core.h.a_2>> fontProvidersMapProvider;
        private Provider<com.yandex.div.core.h.a_2> defaultFontProvider;
        private Provider<com.yandex.div.core.view2.u> fontResolverProvider;
        private Provider<Boolean> hyphenationFlagProvider;
        private Provider<com.yandex.div.core.view2.divs.m> customBinderProvider;
        private Provider<com.yandex.div.core.view2.divs.w> indicatorBinderProvider;
        private Provider<com.yandex.div.core.f.c.d> twoWayBinderProvider;
        private Provider<Boolean> inputFlagProvider;
        private Provider<ai> inputBinderProvider;
        private Provider<y> selectBinderProvider;
        private Provider<ad> sliderBinderProvider;
        private Provider<com.yandex.div.core.j.j> playerRegistryProvider;
        private Provider<com.yandex.div.core.view2.divs.ap> videoBinderProvider;
        private Provider<com.yandex.div.core.m.b_2> timerControllerProvider;
        private Provider<com.yandex.div.core.j.e> playerFactoryProvider;
        private Provider<com.yandex.div.core.l.c_2> stateManagerProvider;
        private Provider<com.yandex.div.histogram.b.a_2> histogramReporterProvider;
        private Provider<RenderScript> renderScriptProvider;
        private Provider<com.yandex.div.core.view2.ai> layoutHelperProvider;
        private Provider<Set<com.yandex.div.core.a.g>> handlersSetProvider;
        private Provider<com.yandex.div.core.a.h> handlerRegistryProvider;
        private Provider<Boolean> gestureFlagProvider;
        private Provider<an> textBinderProvider;
        private Provider<com.yandex.div.core.d.d> patchStorageProvider;
        private Provider<com.yandex.div.core.d.g> patchApplierProvider;
        private Provider<com.yandex.div.core.view2.l> divBinderProvider;
        private Provider<com.yandex.div.core.view2.divs.k> containerBinderProvider;
        private Provider<af> separatorBinderProvider;
        private Provider<e_2> placeholderFactoryProvider;
        private Provider<com.yandex.div.core.view2.q> placeholderLoaderProvider;
        private Provider<com.yandex.div.core.view2.divs.u> imageBinderProvider;
        private Provider<com.yandex.div.core.view2.divs.q> gifBinderProvider;
        private Provider<com.yandex.div.core.view2.divs.s> gridBinderProvider;
        private Provider<Float> scaleFactorProvider;
        private Provider<com.yandex.div.core.view2.divs.gallery.a_2> galleryBinderProvider;
        private Provider<com.yandex.div.core.view2.divs.as> indicatorConnectorProvider;
        private Provider<aa> pagerBinderProvider;
        private Provider<com.yandex.div.internal.g.d.m> tabTextStyleProvider;
        private Provider<com.yandex.div.core.view2.divs.a.c_2> tabsBinderProvider;
        private Provider<com.yandex.div.b.a_2> stateCacheProvider;
        private Provider<com.yandex.div.core.l.k> temporaryStateCacheProvider;
        private Provider<com.yandex.div.core.f.c.a_2> viewStyleProvider;
        private Provider<com.yandex.div.core.f.c.c_2> viewStyleContextProvider;
        private Provider<com.yandex.div.core.f.a.c_2> storedValuesProvider;
        private Provider<com.yandex.div.core.f.e> expressionsProvider;
        private Provider<com.yandex.div.core.f.c.g> variableBinderProvider;
        private Provider<ak> stateBinderProvider;
        private Provider<at> customViewFactoryProvider;
        private Provider<ContextThemeWrapper> themeWrapperProvider;
        private Provider<Integer> styleResProvider;
        private Provider<Boolean> contextFlagProvider;
        private Provider<Context> contextProvider;
        private Provider<Boolean> viewPoolFlagProvider;
        private Provider<Boolean> viewPoolProfilingFlagProvider;
        private Provider<com.yandex.div.internal.f.j.b_2> viewPoolReporterProvider;
        private Provider<com.yandex.div.internal.f.j> viewPoolProfilerProvider;
        private Provider<Boolean> preloadFlagProvider;
        private Provider<com.yandex.div.internal.f.a.b_2> preloadSettingsProvider;
        private Provider<com.yandex.div.internal.f.i> viewPoolProvider;
        private Provider<com.yandex.div.core.view2.w> viewIdProvider;
        private Provider<com.yandex.div.internal.f.k> viewPoolConfigProvider;
        private Provider<com.yandex.div.internal.f.a.d> viewPreloaderProvider;
        private Provider<com.yandex.div.core.view2.y> viewFactoryProvider;
        private Provider<com.yandex.div.core.i.d> imageLoaderProvider;
        private Provider<com.yandex.div.core.view2.divs.g> imageHelperProvider;
        private Provider<f_2> viewCreatorProvider;
        private Provider<bf> stateObserverProvider;
        private Provider<com.yandex.div.core.f_2> actionHandlerProvider;
        /**
         * Passed to each ViewDependenciesBuilderImpl so that dependency components can read this
         * component's provider fields.
         */
        private final ViewComponentImpl selfRef = this;
        private final DivComponentImpl parent;
        /**
         * Kept because several accessors below call into it on each use instead of caching a
         * provider.
         */
        private final h_2 divView;
        private final com.yandex.div.core.f.c.c_2 viewStyleContext;
        private final com.yandex.div.core.f.c.a_2 viewStyle;
        private final ap viewProps;

        /**
         * Keeps only the values that accessors return directly, then wires every provider; the
         * theme wrapper and style resource live on only inside providers.
         */
        private ViewComponentImpl(DivComponentImpl divComponentImpl, h_2 divView, ContextThemeWrapper contextThemeWrapper, Integer num, ap viewProps, com.yandex.div.core.f.c.c_2 c_2Var, com.yandex.div.core.f.c.a_2 a_2Var) {
            this.parent = divComponentImpl;
            this.divView = divView;
            this.viewStyleContext = c_2Var;
            this.viewStyle = a_2Var;
            this.viewProps = viewProps;
            initialize(divView, contextThemeWrapper, num, viewProps, c_2Var, a_2Var);
        }

        /**
         * Providers are created in dependency order with two exceptions: viewCreatorProvider and
         * divBinderProvider start as empty DelegateFactory placeholders. Other providers capture
         * the placeholders, and both placeholders are filled near the end. A get on a
         * DelegateFactory before setDelegate throws IllegalStateException, so nothing may be
         * resolved during this method.
         */
        private void initialize(h_2 divView, ContextThemeWrapper contextThemeWrapper, Integer num, ap viewProps, com.yandex.div.core.f.c.c_2 c_2Var, com.yandex.div.core.f.c.a_2 a_2Var) {
            this.themeWrapperProvider = InstanceFactory.create(contextThemeWrapper);
            this.styleResProvider = InstanceFactory.create(num);
            this.contextFlagProvider = com.yandex.div.core.ak.a(divView);
            // Memoized, so the Context derived from the theme wrapper, style resource and flag is
            // created once per view component and reused by the view factory, tabs binder and
            // renderScriptProvider.
            this.contextProvider = DoubleCheck.provider(g.a(this.themeWrapperProvider, this.styleResProvider, this.contextFlagProvider));
            this.viewPoolFlagProvider = am.a(divView);
            this.viewPoolProfilingFlagProvider = com.yandex.div.core.an.a(divView);
            this.viewPoolReporterProvider = com.yandex.div.core.ac.a(divView);
            this.viewPoolProfilerProvider = DoubleCheck.provider(i.a(this.viewPoolProfilingFlagProvider, this.viewPoolReporterProvider));
            this.preloadFlagProvider = ag.a(divView);
            this.preloadSettingsProvider = DoubleCheck.provider(com.yandex.div.internal.f.a.c_2.a(this.preloadFlagProvider));
            // Mixes per-view flags and profiler with the root's memoized fontLoaderProvider, so
            // the font loader instance is shared across view components while the pool itself is
            // per view.
            this.viewPoolProvider = DoubleCheck.provider(h.a(this.viewPoolFlagProvider, this.viewPoolProfilerProvider, this.preloadSettingsProvider, this.parent.fontLoaderProvider));
            this.viewIdProvider = DoubleCheck.provider(com.yandex.div.core.view2.x.b());
            this.viewPoolConfigProvider = com.yandex.div.core.ad.a(divView);
            this.viewPreloaderProvider = DoubleCheck.provider(com.yandex.div.internal.f.a.e.a(this.parent.context, this.viewPoolConfigProvider));
            // Gathers the context, pool, id, pool config and preloader providers; later binders
            // for containers, galleries, pagers, tabs and states reuse this one memoized factory.
            this.viewFactoryProvider = DoubleCheck.provider(z.a(this.contextProvider, this.viewPoolProvider, this.viewIdProvider, this.viewPoolConfigProvider, this.viewPreloaderProvider));
            this.imageLoaderProvider = com.yandex.div.core.y.a(divView);
            this.imageHelperProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.h.a(this.imageLoaderProvider));
            // Delegates close the cycle between the view creator and the div binder.
            this.viewCreatorProvider = new DelegateFactory<>();
            // Flag and value providers taken from divView, like this one, are not memoized here;
            // each get asks divView again.
            this.stateObserverProvider = com.yandex.div.core.aa.a(divView);
            this.actionHandlerProvider = m_2.a(divView);
            this.visibilityListenerProvider = com.yandex.div.core.w.a(divView);
            this.divLoggerProvider = i_2.a(divView);
            this.tapBeaconsFlagProvider = al.a(divView);
            this.visibilityBeaconsFlagProvider = ao.a(divView);
            this.beaconSenderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.c_2.a(this.parent.viewsProvider, this.tapBeaconsFlagProvider, this.visibilityBeaconsFlagProvider));
            this.visibilityDispatcherProvider = DoubleCheck.provider(com.yandex.div.core.view2.ad.a(this.actionHandlerProvider, this.visibilityListenerProvider, this.divLoggerProvider, this.beaconSenderProvider));
            this.visibilityTrackerProvider = DoubleCheck.provider(com.yandex.div.core.view2.af.a(com.yandex.div.core.view2.ao.b(), this.visibilityDispatcherProvider));
            this.imagePreloaderProvider = DoubleCheck.provider(com.yandex.div.core.view2.p.a(this.imageLoaderProvider));
            this.customAdapterProvider = o_2.a(divView);
            this.customContainerAdapterProvider = n_2.a(divView);
            this.extensionHandlersProvider = com.yandex.div.core.x.a(divView);
            this.extensionControllerProvider = DoubleCheck.provider(com.yandex.div.core.g.b_2.a(this.extensionHandlersProvider));
            this.divPreloaderProvider = DoubleCheck.provider(com.yandex.div.core.c.d.a(this.imagePreloaderProvider, this.customAdapterProvider, this.customContainerAdapterProvider, this.extensionControllerProvider));
            this.errorCollectorsProvider = DoubleCheck.provider(com.yandex.div.core.view2.d.d.b());
            // Captures the still empty viewCreatorProvider placeholder; this works because the
            // delegate is only needed when get is called, after initialize has filled it.
            this.bindingControllerProvider = DoubleCheck.provider(com.yandex.div.core.n.d.a(this.viewCreatorProvider, this.stateObserverProvider, this.visibilityTrackerProvider, this.divPreloaderProvider, this.errorCollectorsProvider));
            this.hapticFlagProvider = com.yandex.div.core.ai.a(divView);
            this.longTapFlagProvider = com.yandex.div.core.af.a(divView);
            this.accessibilityFlagProvider = com.yandex.div.core.ae.a(divView);
            this.actionBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.f.a(this.divLoggerProvider, this.actionHandlerProvider, this.beaconSenderProvider, this.hapticFlagProvider, this.longTapFlagProvider, this.accessibilityFlagProvider));
            this.focusHelperProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.p.a(this.actionBinderProvider));
            this.accessibilityHelperProvider = DoubleCheck.provider(com.yandex.div.core.view2.j.a(this.accessibilityFlagProvider));
            // Shared base for almost every per-type binder below; being memoized, one instance is
            // reused by all of them within this view component.
            this.baseBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.j.a(this.imageHelperProvider, this.bindingControllerProvider, this.focusHelperProvider, this.accessibilityHelperProvider));
            this.fontProvidersMapProvider = j_2.a(divView);
            this.defaultFontProvider = ab.a(divView);
            this.fontResolverProvider = DoubleCheck.provider(com.yandex.div.core.view2.v.a(this.fontProvidersMapProvider, this.defaultFontProvider));
            this.hyphenationFlagProvider = ah.a(divView);
            this.textBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.ao.a(this.baseBinderProvider, this.fontResolverProvider, this.imageLoaderProvider, this.hyphenationFlagProvider));
            this.patchStorageProvider = DoubleCheck.provider(com.yandex.div.core.d.e.b());
            // Like bindingControllerProvider, captures the viewCreatorProvider placeholder before
            // its delegate exists.
            this.patchApplierProvider = DoubleCheck.provider(com.yandex.div.core.d.h.a(this.patchStorageProvider, this.viewCreatorProvider));
            // Second placeholder; the container, grid, gallery, pager, tabs and state binders
            // below need the div binder, which in turn needs them, so they receive this reference
            // first.
            this.divBinderProvider = new DelegateFactory<>();
            this.containerBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.l.a(this.baseBinderProvider, this.viewFactoryProvider, this.patchApplierProvider, this.patchStorageProvider, this.divBinderProvider, this.errorCollectorsProvider));
            this.separatorBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.ag.a(this.baseBinderProvider));
            this.placeholderFactoryProvider = l_2.a(divView);
            // Uses the root's executorProvider directly, so the executor source is shared with the
            // root's histogram sender.
            this.placeholderLoaderProvider = DoubleCheck.provider(com.yandex.div.core.view2.r.a(this.placeholderFactoryProvider, this.parent.executorProvider));
            this.imageBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.v.a(this.baseBinderProvider, this.imageLoaderProvider, this.placeholderLoaderProvider, this.errorCollectorsProvider));
            this.gifBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.r.a(this.baseBinderProvider, this.imageLoaderProvider, this.placeholderLoaderProvider, this.errorCollectorsProvider));
            this.gridBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.t.a(this.baseBinderProvider, this.patchApplierProvider, this.patchStorageProvider, this.divBinderProvider));
            this.scaleFactorProvider = com.yandex.div.core.z.a(divView);
            this.galleryBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.gallery.b_2.a(this.baseBinderProvider, this.viewFactoryProvider, this.divBinderProvider, this.patchStorageProvider, this.scaleFactorProvider));
            this.indicatorConnectorProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.at.b());
            this.pagerBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.ab.a(this.baseBinderProvider, this.viewFactoryProvider, this.divBinderProvider, this.patchStorageProvider, this.actionBinderProvider, this.indicatorConnectorProvider));
            this.tabTextStyleProvider = DoubleCheck.provider(f.a(this.defaultFontProvider));
            this.tabsBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.a.e.a(this.baseBinderProvider, this.viewFactoryProvider, this.viewPoolProvider, this.tabTextStyleProvider, this.actionBinderProvider, this.actionHandlerProvider, this.visibilityTrackerProvider, this.patchStorageProvider, this.contextProvider));
            this.stateCacheProvider = com.yandex.div.core.u.a(divView);
            this.temporaryStateCacheProvider = DoubleCheck.provider(com.yandex.div.core.l.l.b());
            this.viewStyleProvider = InstanceFactory.create(a_2Var);
            this.viewStyleContextProvider = InstanceFactory.create(c_2Var);
            this.storedValuesProvider = DoubleCheck.provider(com.yandex.div.core.f.a.d.a(this.parent.storageAccessProvider));
            this.expressionsProvider = DoubleCheck.provider(com.yandex.div.core.f.g.a(this.viewStyleProvider, this.viewStyleContextProvider, this.divLoggerProvider, this.errorCollectorsProvider, this.actionHandlerProvider, this.storedValuesProvider));
            this.variableBinderProvider = DoubleCheck.provider(com.yandex.div.core.f.c.i.a(this.errorCollectorsProvider, this.expressionsProvider));
            this.stateBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.am.a(this.baseBinderProvider, this.viewFactoryProvider, this.divBinderProvider, this.stateCacheProvider, this.temporaryStateCacheProvider, this.actionBinderProvider, this.beaconSenderProvider, this.patchApplierProvider, this.patchStorageProvider, this.actionHandlerProvider, this.visibilityTrackerProvider, this.errorCollectorsProvider, this.variableBinderProvider));
            this.customViewFactoryProvider = p_2.a(divView);
            // Not wrapped in DoubleCheck, so each get on this provider runs the factory again
            // rather than returning a cached binder; the same holds for the indicator and input
            // binders below.
            this.customBinderProvider = com.yandex.div.core.view2.divs.n.a(this.baseBinderProvider, this.customViewFactoryProvider, this.customAdapterProvider, this.customContainerAdapterProvider, this.extensionControllerProvider);
            this.indicatorBinderProvider = com.yandex.div.core.view2.divs.x.a(this.baseBinderProvider, this.indicatorConnectorProvider);
            this.twoWayBinderProvider = DoubleCheck.provider(com.yandex.div.core.f.c.f.a(this.errorCollectorsProvider, this.expressionsProvider));
            this.inputFlagProvider = k_2.a(divView);
            this.inputBinderProvider = aj.a(this.baseBinderProvider, this.actionHandlerProvider, this.defaultFontProvider, this.twoWayBinderProvider, this.errorCollectorsProvider, this.inputFlagProvider);
            this.selectBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.z.a(this.baseBinderProvider, this.fontResolverProvider, this.variableBinderProvider, this.errorCollectorsProvider));
            this.sliderBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.ae.a(this.baseBinderProvider, this.fontResolverProvider, this.variableBinderProvider, this.errorCollectorsProvider));
            this.playerRegistryProvider = DoubleCheck.provider(com.yandex.div.core.j.k.b());
            this.videoBinderProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.ar.a(this.baseBinderProvider, this.twoWayBinderProvider, this.divLoggerProvider, this.playerRegistryProvider));
            // Fills the div binder placeholder only after all the per-type binders it takes exist;
            // the memoized wrapper means one div binder per view component. setDelegate throws if
            // a delegate was already set, so this must run exactly once.
            DelegateFactory.setDelegate(this.divBinderProvider, DoubleCheck.provider(com.yandex.div.core.view2.m.a(this.viewIdProvider, this.textBinderProvider, this.containerBinderProvider, this.separatorBinderProvider, this.imageBinderProvider, this.gifBinderProvider, this.gridBinderProvider, this.galleryBinderProvider, this.pagerBinderProvider, this.tabsBinderProvider, this.stateBinderProvider, this.customBinderProvider, this.indicatorBinderProvider, this.inputBinderProvider, this.selectBinderProvider, this.sliderBinderProvider, this.videoBinderProvider, this.extensionControllerProvider, this.indicatorConnectorProvider)));
            // Set last because the view creator takes the div binder, which is now complete; from
            // here on both placeholders resolve normally.
            DelegateFactory.setDelegate(this.viewCreatorProvider, DoubleCheck.provider(com.yandex.div.core.view2.g_2.a(this.viewFactoryProvider, this.divBinderProvider)));
            this.timerControllerProvider = DoubleCheck.provider(com.yandex.div.core.m.c_2.a(this.divLoggerProvider, this.errorCollectorsProvider));
            this.playerFactoryProvider = DoubleCheck.provider(com.yandex.div.core.j.f.a(this.playerRegistryProvider));
            this.stateManagerProvider = DoubleCheck.provider(com.yandex.div.core.l.d.a(this.stateCacheProvider, this.temporaryStateCacheProvider));
            this.histogramReporterProvider = DoubleCheck.provider(o.a(this.parent.histogramDispatcherProvider));
            // The raw Provider cast drops the ContextThemeWrapper type argument so the provider
            // fits the factory's parameter; the compiler only warns about it.
            this.renderScriptProvider = DoubleCheck.provider(com.yandex.div.core.c.e.a((Provider) this.themeWrapperProvider));
            this.layoutHelperProvider = DoubleCheck.provider(com.yandex.div.core.view2.aj.b());
            // builder(4, 0) sizes the factory for four single-element providers and no collection
            // providers; all four come from the root, so the elements are the same instances in
            // every view component.
            this.handlersSetProvider = SetFactory.<com.yandex.div.core.a.g>builder(4, 0)
                    .addProvider(this.parent.actionHandlerProvider)
                    .addProvider(this.parent.variableHandlerProvider)
                    .addProvider(this.parent.stateHandlerProvider)
                    .addProvider(this.parent.timerHandlerProvider)
                    .build();
            // Memoized, so the handler set is requested once and the resulting registry is reused
            // by every caller of C().
            this.handlerRegistryProvider = DoubleCheck.provider(com.yandex.div.core.a.i.a(this.handlersSetProvider));
            this.gestureFlagProvider = com.yandex.div.core.aj.a(divView);
        }

        @Override
        public f_2 a() {
            // The first call resolves the view creator delegate, which in turn builds the view
            // factory and the full div binder chain; later calls return the cached instance.
            return this.viewCreatorProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.l b() {
            return this.divBinderProvider.get();
        }

        @Override
        public be c() {
            return this.divPreloaderProvider.get();
        }

        @Override
        public com.yandex.div.core.f_2 d() {
            // Goes through the static call with divView on every use instead of through
            // actionHandlerProvider, so this accessor caches nothing itself.
            return m_2.b(this.divView);
        }

        @Override
        public ae e() {
            return this.visibilityTrackerProvider.get();
        }

        @Override
        public ac f() {
            return this.visibilityDispatcherProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.divs.d g() {
            return this.actionBinderProvider.get();
        }

        @Override
        public aq h() {
            // Creates a new aq on each call; callers do not share instances through this
            // component.
            return new aq();
        }

        @Override
        public au i() {
            // Like d(), resolved from divView on each call with no caching in this class; n(), q()
            // and w() behave the same way.
            return com.yandex.div.core.q.a(this.divView);
        }

        @Override
        public com.yandex.div.core.f.e j() {
            // The expressions instance is memoized and depends on the root's storage access
            // through storedValuesProvider, so every caller within this view shares it.
            return this.expressionsProvider.get();
        }

        @Override
        public com.yandex.div.core.m.b_2 k() {
            return this.timerControllerProvider.get();
        }

        @Override
        public com.yandex.div.core.j.e l() {
            return this.playerFactoryProvider.get();
        }

        @Override
        public com.yandex.div.core.l.c_2 m() {
            return this.stateManagerProvider.get();
        }

        @Override
        public com.yandex.div.core.l.b_2 n() {
            return com.yandex.div.core.v.a(this.divView);
        }

        @Override
        public com.yandex.div.core.n.b_2 o() {
            return this.bindingControllerProvider.get();
        }

        /**
         * Each call yields a new builder bound to the root and this component; dependency
         * components built from it share this component's memoized providers.
         */
        @Override
        public j.a_2 p() {
            return new ViewDependenciesBuilderImpl(this.parent, this.selfRef);
        }

        @Override
        public com.yandex.div.core.d.b_2 q() {
            return com.yandex.div.core.s.a(this.divView);
        }

        @Override
        public com.yandex.div.core.f.c.c_2 r() {
            // Returns the constructor argument itself; the same object also backs
            // viewStyleContextProvider.
            return this.viewStyleContext;
        }

        @Override
        public com.yandex.div.core.f.c.a_2 s() {
            // Returns the constructor argument itself, the same object wrapped by
            // viewStyleProvider.
            return this.viewStyle;
        }

        @Override
        public com.yandex.div.internal.f.a.b_2 t() {
            return this.preloadSettingsProvider.get();
        }

        @Override
        public com.yandex.div.internal.f.a.d u() {
            return this.viewPreloaderProvider.get();
        }

        @Override
        public com.yandex.div.histogram.b.a_2 v() {
            return this.histogramReporterProvider.get();
        }

        @Override
        public com.yandex.div.core.j.b_2 w() {
            return com.yandex.div.core.t.a(this.divView);
        }

        @Override
        public ap x() {
            return this.viewProps;
        }

        @Override
        public RenderScript y() {
            // The memoized provider derives its value from the theme wrapper provider, so the
            // first call creates the instance and later calls reuse it.
            return this.renderScriptProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.ai z() {
            return this.layoutHelperProvider.get();
        }

        @Override
        public com.yandex.div.core.f.a.c_2 A() {
            return this.storedValuesProvider.get();
        }

        @Override
        public boolean B() {
            // Delegates to divView on each call; nothing is cached here.
            return this.divView.F();
        }

        @Override
        public com.yandex.div.core.a.h C() {
            // Returns the registry built from the four root-level handlers.
            return this.handlerRegistryProvider.get();
        }
    }

    /**
     * One per view2.h value: wires a small set of view-level helpers on top of its view component,
     * reading that component's provider fields directly. Its memoized instances belong to this
     * object, while errorCollectorsProvider and the binders it uses stay shared with the owning
     * view component.
     */
    private static final class ViewDependenciesImpl implements j {
        private Provider<com.yandex.div.core.view2.aa> viewProvider;
        private Provider<com.yandex.div.core.view2.s> viewStateProvider;
        private Provider<com.yandex.div.core.view2.h> tooltipViewProvider;
        private Provider<com.yandex.div.core.view2.divs.b.ae> pagerViewProvider;
        private Provider<com.yandex.div.core.view2.g.a_2> gestureViewProvider;
        private Provider<com.yandex.div.core.view2.g.c_2> touchViewProvider;
        private Provider<com.yandex.div.core.view2.g.e> scrollViewProvider;
        private Provider<com.yandex.div.core.view2.g.f> scrollerViewProvider;
        private Provider<com.yandex.div.core.view2.al> viewStatusProvider;
        private Provider<com.yandex.div.core.view2.d.h> focusViewProvider;
        private final ViewDependenciesImpl selfRef;
        private final DivComponentImpl divAppComponent;
        private final ViewComponentImpl viewComponent;

        /**
         * Stores the references before initialize, because initialize reads the view component's
         * providers.
         */
        private ViewDependenciesImpl(DivComponentImpl divComponentImpl, ViewComponentImpl viewComponentImpl, com.yandex.div.core.view2.h divView) {
            this.selfRef = this;
            this.divAppComponent = divComponentImpl;
            this.viewComponent = viewComponentImpl;
            initialize(divView);
        }

        /**
         * Same ordering rule as the other initialize methods: each provider is assigned before a
         * later line passes it on.
         */
        private void initialize(com.yandex.div.core.view2.h divView) {
            this.viewProvider = DoubleCheck.provider(com.yandex.div.core.view2.ab.b());
            // Combines the view component's theme wrapper provider with the view provider memoized
            // just above.
            this.viewStateProvider = DoubleCheck.provider(com.yandex.div.core.view2.t.a(this.viewComponent.themeWrapperProvider, this.viewProvider));
            // Wraps the view2.h passed to the builder; the pager, gesture, touch and scroller
            // providers below all take it.
            this.tooltipViewProvider = InstanceFactory.create(divView);
            this.pagerViewProvider = DoubleCheck.provider(com.yandex.div.core.view2.divs.b.af.a(this.tooltipViewProvider, this.viewComponent.customAdapterProvider, this.viewComponent.customContainerAdapterProvider, this.viewComponent.extensionControllerProvider));
            // Uses the view component's divBinderProvider, already filled by that component's
            // initialize, so get here resolves normally.
            this.gestureViewProvider = DoubleCheck.provider(com.yandex.div.core.view2.g.b_2.a(this.tooltipViewProvider, this.viewComponent.divBinderProvider));
            this.touchViewProvider = DoubleCheck.provider(com.yandex.div.core.view2.g.d.a(this.tooltipViewProvider, this.viewComponent.divBinderProvider));
            // The view component's gestureFlagProvider is read from divView on each get, but this
            // memoized provider resolves it only once.
            this.scrollViewProvider = DoubleCheck.provider(l.a(this.viewComponent.gestureFlagProvider, this.gestureViewProvider, this.touchViewProvider));
            this.scrollerViewProvider = DoubleCheck.provider(com.yandex.div.core.view2.g.g.a(this.tooltipViewProvider));
            this.viewStatusProvider = DoubleCheck.provider(com.yandex.div.core.view2.am.b());
            // Reuses the view component's error collectors and input flag, so errors reported here
            // land in the same collectors as the binders'.
            this.focusViewProvider = DoubleCheck.provider(com.yandex.div.core.view2.d.j.a(this.viewComponent.errorCollectorsProvider, this.viewComponent.inputFlagProvider, this.viewStatusProvider));
        }

        @Override
        public com.yandex.div.core.view2.aa a() {
            return this.viewProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.s b() {
            return this.viewStateProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.divs.b.ae c() {
            return this.pagerViewProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.g.e d() {
            return this.scrollViewProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.g.f e() {
            return this.scrollerViewProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.d.h f() {
            return this.focusViewProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.al g() {
            return this.viewStatusProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.d.c_2 h() {
            // Returns the view component's memoized error collectors instance, not a separate one.
            return this.viewComponent.errorCollectorsProvider.get();
        }
    }

    /**
     * Collects the single required view2.h value; the root and view component references come from
     * the view component's p().
     */
    private static final class ViewDependenciesBuilderImpl implements j.a_2 {
        private com.yandex.div.core.view2.h divView;
        private final DivComponentImpl parentComponent;
        private final ViewComponentImpl viewComponent;

        @Override
        public j.a_2 b(com.yandex.div.core.view2.h divView) {
            return divView(divView);
        }

        private ViewDependenciesBuilderImpl(DivComponentImpl divComponentImpl, ViewComponentImpl viewComponentImpl) {
            this.parentComponent = divComponentImpl;
            this.viewComponent = viewComponentImpl;
        }

        public ViewDependenciesBuilderImpl divView(com.yandex.div.core.view2.h divView) {
            // checkNotNull rejects a null view immediately with NullPointerException.
            this.divView = Preconditions.checkNotNull(divView);
            return this;
        }

        /**
         * Throws IllegalStateException if no view was set, otherwise builds a new dependencies
         * component each call.
         */
        @Override
        public j a() {
            Preconditions.checkBuilderRequirement(this.divView, com.yandex.div.core.view2.h.class);
            return new ViewDependenciesImpl(this.parentComponent, this.viewComponent, this.divView);
        }
    }
}

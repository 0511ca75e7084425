/*
 * Serves a whole Hilt component tree with one reflective injector. Every component and builder
 * interface is implemented by the same object, so each builder call returns it, and Hilt's
 * managers then ask it to inject screens, workers and view models. Objects are built from their
 * single @Inject constructor, with each parameter resolved recursively through provide. Fields
 * marked @Inject are filled on the target and on all its superclasses. @Singleton classes are
 * built once and kept in a map that every screen shares, while other classes are built fresh on
 * each request; MojHostActivity reaches the instance through App.component.
 */
package `in`.calvirio.sharechat

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import dagger.Lazy
import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import com.mx.welvilor.App
import `in`.calvirio.sharechat.feed.lensmoj.LensMojEntryPoint
import `in`.calvirio.sharechat.feed.lensmoj.MojLensFragment
import `in`.calvirio.sharechat.feed.lensmoj.MojLensViewModel
import `in`.calvirio.sharechat.feed.lensmoj.lensfeed.LensFeedEntryPoint
import `in`.calvirio.sharechat.feed.lensmoj.lensfeed.LensFeedFragment
import `in`.calvirio.sharechat.home.profilemoj.socialmedia.MojBlueSocialMediaLinkBottomSheet
import `in`.calvirio.sharechat.mojpremium.ui.MojPremiumForYouFeedBottomSheet
import `in`.calvirio.sharechat.mojpremium.ui.MojPremiumForYouFeedEntryPoint
import `in`.calvirio.sharechat.mojpremium.ui.MojPremiumOfferActivity
import `in`.calvirio.sharechat.mojpremium.ui.MojPremiumOfferEntryPoint
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import socialmediainjection.BlueSocialMediaLinkEntryPoint

/**
 * The Hilt components that hilt-compiler generates in the other app (no annotation processor runs in this
 * build): one object stands for each component from the application's down to a view model's, and it fills
 * a screen's or a worker's @Inject fields, and makes a view model, from @Inject constructors; a @Singleton
 * type is made once. The application (App) holds it.
 */
class MojHiltComponent :
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ActivityRetainedComponentBuilder,
    ActivityRetainedComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint, ActivityComponentBuilder, ActivityComponent,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint, FragmentComponentBuilder, FragmentComponent,
    DefaultViewModelFactories.ActivityEntryPoint, DefaultViewModelFactories.FragmentEntryPoint,
    ViewModelComponentBuilder, ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    LensMojEntryPoint, LensFeedEntryPoint, MojPremiumOfferEntryPoint, MojPremiumForYouFeedEntryPoint,
    BlueSocialMediaLinkEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint, GeneratedComponent {

    /**
     * One lifecycle object answers for every retained activity scope, since the same component
     * serves them all; it is made with the component and never replaced.
     */
    private val retainedLifecycle = RetainedLifecycleImpl()
    /**
     * Singleton instances keyed by their class; provide guards the map with its own monitor, and
     * entries are only ever added.
     */
    private val singletons = HashMap<Class<*>, Any>()

    /** The factory of the app's WorkManager configuration: it makes a worker and fills its @Inject fields. */
    val workerFactory = object : WorkerFactory() {
        // Loads the worker class by name and calls its public (Context, WorkerParameters)
        // constructor; getConstructor throws NoSuchMethodException when that exact constructor is
        // missing. The worker's @Inject fields are filled before WorkManager receives it.
        override fun createWorker(context: Context, workerClassName: String, params: WorkerParameters): ListenableWorker =
            (Class.forName(workerClassName).getConstructor(Context::class.java, WorkerParameters::class.java)
                .newInstance(context, params) as ListenableWorker).also(::inject)
    }

    fun <T> provide(type: Class<T>): T = type.cast(
        if (type.isAnnotationPresent(Singleton::class.java)) synchronized(singletons) { singletons.getOrPut(type) { make(type) } }
        else make(type)
    )

    private fun make(type: Class<*>): Any {
        // Exactly one public constructor must carry @Inject; none or several make single throw,
        // and non-public constructors are never considered.
        val constructor = type.constructors.single { it.isAnnotationPresent(Inject::class.java) }
        // Parameters are resolved in declaration order through provideType, so dependencies are
        // built first; they must form no cycle except through a Lazy, or the recursion does not
        // terminate.
        return constructor.newInstance(*constructor.genericParameterTypes.map(::provideType).toTypedArray())
    }

    /**
     * Only plain classes, wildcards over them and dagger.Lazy of those resolve; any other
     * parameterized type, such as List<Foo>, fails the cast to Class.
     */
    private fun provideType(type: Type): Any = when {
        // A wildcard resolves to its first upper bound, so ? extends Foo gives Foo.
        type is WildcardType -> provideType(type.upperBounds[0])
        // Wraps a Kotlin lazy in a dagger Lazy: the target is built on the first get and the same
        // instance is returned after that, which also lets two classes depend on each other
        // without endless construction.
        type is ParameterizedType && type.rawType == Lazy::class.java -> lazy { provideType(type.actualTypeArguments[0]) }.let { Lazy { it.value } }
        else -> provide(type as Class<*>)
    }

    /**
     * Walks from the target's class up to Object, subclass fields first; isAccessible lets private
     * fields be set, and values come from provideType, so a field may be a Lazy.
     */
    private fun inject(target: Any) {
        generateSequence<Class<*>>(target.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .filter { it.isAnnotationPresent(Inject::class.java) }
            .forEach { it.isAccessible = true; it.set(target, provideType(it.genericType)) }
    }

    /**
     * Each builder step, here and below, returns this same object; the activity, fragment, handles
     * and lifecycles passed in are not kept.
     */
    override fun build(): MojHiltComponent = this
    override fun retainedComponentBuilder() = this
    override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this
    /**
     * An empty set binds no value for Hilt's fragment-context flag, which leaves Hilt's default in
     * force.
     */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()
    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = retainedLifecycle
    override fun activityComponentBuilder() = this
    override fun activity(activity: Activity) = this
    override fun fragmentComponentBuilder() = this
    override fun fragment(fragment: Fragment) = this
    override fun savedStateHandle(handle: SavedStateHandle) = this
    override fun viewModelLifecycle(lifecycle: ViewModelLifecycle) = this
    /**
     * Tells Hilt's factory which view model classes it may make, and passes this object as the
     * view model component builder; the key must match the map below.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(mapOf(MojLensViewModel::class.java to true), this)
    override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> =
        mapOf(MojLensViewModel::class.java to Provider { provide(MojLensViewModel::class.java) })
    /**
     * No view model here takes assisted arguments.
     */
    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
    /**
     * Every screen's entry point funnels into the same reflective field filling, whatever the
     * screen's type.
     */
    override fun injectMojLensFragment(fragment: MojLensFragment) = inject(fragment)
    override fun injectLensFeedFragment(fragment: LensFeedFragment) = inject(fragment)
    override fun injectMojPremiumOfferActivity(activity: MojPremiumOfferActivity) = inject(activity)
    override fun injectMojPremiumForYouFeedBottomSheet(sheet: MojPremiumForYouFeedBottomSheet) = inject(sheet)
    override fun injectMojBlueSocialMediaLinkBottomSheet(sheet: MojBlueSocialMediaLinkBottomSheet) = inject(sheet)
}

/** An @AndroidEntryPoint activity that hosts the other app's pages. */
class MojHostActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    /**
     * The application must be App, or the cast throws.
     */
    override fun generatedComponent(): Any = (application as App).component
}

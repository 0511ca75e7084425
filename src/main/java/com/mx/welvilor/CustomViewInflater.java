/*
 * Builds views for layout tags during AppCompat inflation. createView first matches the tag
 * against a fixed list of framework and AndroidX widgets and constructs those directly. Any other
 * tag is built by reflection through its public (Context, AttributeSet) constructor, and the
 * constructors are cached in static maps by tag name. Reflective creation follows one of two
 * parallel paths, chosen by the calling thread. Every failure is sent to CrashReporter and yields
 * null.
 */
package com.mx.welvilor;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatViewInflater;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import base.report.error.CrashReporter;

import java.lang.reflect.Constructor;
import java.util.Map;

public class CustomViewInflater extends AppCompatViewInflater
{
    /**
     * Prefixes tried, in this order, for a tag name with no dot; "Button" becomes
     * "android.widget.Button" on the first try.
     */
    public static final String[] widgetPackages = new String[]
    {
            "android.widget.",
            "android.view.",
            "android.webkit."
    };
    /**
     * Constructor cache for the main-thread path, keyed by the tag name as written, before any
     * prefix is added; it is static, so all inflater instances share it.
     */
    public static final Map<String, Constructor<? extends View>> constructorMap = new ArrayMap();
    /**
     * Static, so ProgressBar construction is serialized across every inflater instance and thread.
     */
    public static final Object progressBarLock = new Object();
    /**
     * Parameter types of the constructor that reflective creation looks up; a View class without a
     * public constructor of exactly these types makes getConstructor throw.
     */
    public static final Class<?>[] constructorSignature =
    {
        Context.class,
        AttributeSet.class
    };
    /**
     * Holds the Context and AttributeSet for the next reflective call on the main thread; it is
     * filled just before each createViewFromTag lookup and cleared right after.
     */
    public final Object[] argsBuffer = new Object[2];

    /**
     * Returns a new view of the class named pres + s, or of s alone when pres is null, reusing a
     * cached constructor when there is one; argsBuffer must already be filled. Loading throws when
     * the class is absent, and asSubclass throws when the class is not a View.
     */
    private View instantiateView(Context c, String s, String pres) throws Exception {
        Constructor foundConstructor;

        foundConstructor = constructorMap.get(s);
        if (foundConstructor == null) {
            Class clas;
            ClassLoader loader;
            StringBuilder classNameBuilder;
            String fullClassName = s;

            if (pres != null) {
                classNameBuilder = new StringBuilder();
                classNameBuilder.append(pres);
                classNameBuilder.append(fullClassName);
                fullClassName = classNameBuilder.toString();
            }
            loader = c.getClassLoader();
            clas = loader.loadClass(fullClassName).asSubclass(View.class);
            foundConstructor = clas.getConstructor(constructorSignature);
            // Cached under the unprefixed name, so the next lookup for the same tag skips class
            // loading.
            constructorMap.put(s, foundConstructor);
        }
        foundConstructor.setAccessible(true);;
        return (View)foundConstructor.newInstance(argsBuffer);
    }

    /**
     * For a dotless name, tries each prefix in widgetPackages order, moving on only when a null
     * view comes back, and returns null after the last prefix; a name containing a dot is loaded
     * as written.
     */
    private View createViewFromTag(Context c, String s, AttributeSet as) throws Exception {
        String classNameToInflate;

        classNameToInflate = s;
        // A view tag names its class in the unprefixed class attribute; if that attribute is
        // missing, the name is null and indexOf below throws, which createView reports and turns
        // into null.
        if (s.equals("view")) {
            classNameToInflate = as.getAttributeValue(null, "class");
        }
        try
        {
            View v;
            int successIndex;
            argsBuffer[0] = c;
            argsBuffer[1] = as;

            if (-1 == classNameToInflate.indexOf('.')) {
                successIndex = 0;
                while (successIndex < widgetPackages.length) {
                    v = instantiateView(c, classNameToInflate, widgetPackages[successIndex]);
                    if(v!=null)
                    {
                        return v;
                    }
                    ++successIndex;
                }
                return null;
            }
            return instantiateView(c, classNameToInflate, null);
        }
        finally
        {
            // Clearing in finally drops the references to the Context and AttributeSet even when
            // construction throws, so the inflater does not keep them reachable between calls.
            argsBuffer[0] = null;
            argsBuffer[1] = null;
        }
    }

    /**
     * Argument buffer of the off-main-thread path, kept apart from argsBuffer so a worker-thread
     * inflation cannot overwrite arguments staged on the main thread.
     */
    public final Object[] argsBufferCompat = new Object[2];
    /**
     * Same steps as instantiateView, but reads argsBufferCompat and caches in
     * secondaryConstructorMap.
     */
    public final View instantiateViewCompat(Context c, String s, String pres) throws Exception {
        Constructor mCounstructor = null;
        mCounstructor = secondaryConstructorMap.get(s);
        if(mCounstructor==null) {
            StringBuilder packageName = null;
            String clsName = s;
            if(pres != null) {
                packageName = new StringBuilder();
                packageName.append(pres);
                packageName.append(clsName);
                clsName = packageName.toString();
            }
            ClassLoader loader = c.getClassLoader();
            Class clazz = loader.loadClass(clsName).asSubclass(View.class);
            mCounstructor = clazz.getConstructor(constructorSignature);
            secondaryConstructorMap.put(s, mCounstructor);
        }
        mCounstructor.setAccessible(true);
        return (View) mCounstructor.newInstance(argsBufferCompat);
    }

    /**
     * Same resolution as createViewFromTag for threads other than main; it stages the arguments in
     * argsBufferCompat and clears them in finally.
     */
    public final View createViewFromTagCompat(Context c, String s, AttributeSet as) throws Exception {
        View v;
        int successIndex;
        String classNameToInflate = s;
        if (s.equals("view")) {
            classNameToInflate = as.getAttributeValue(null, "class");
        }
        try
        {
        argsBufferCompat[0] = c;
        argsBufferCompat[1] = as;

        if (-1 == classNameToInflate.indexOf('.')) {
            successIndex = 0;
            while (successIndex < widgetPackages.length) {
                v = instantiateViewCompat(c, classNameToInflate, widgetPackages[successIndex]);
                if(v!=null)
                {
                    return v;
                }
                ++successIndex;
            }
            return null;
        }
            return instantiateViewCompat(c, classNameToInflate, null);
        }
        finally
        {
            argsBufferCompat[0]=null;
            argsBufferCompat[1]=null;
        }
    }
    /**
     * Id of the thread behind the main Looper, read once when the inflater is built; createView
     * compares against it to pick the reflective path.
     */
    public final long mainThreadId = Looper.getMainLooper().getThread().getId();
    /**
     * Returns the built view, or null on any failure. Tags matched by the switch are built with
     * new, so they skip the constructor caches and argument buffers. Every other tag goes to the
     * reflective path, and so does a ProgressBar whose construction failed.
     */
    @Override
    public View createView(Context c, String s, AttributeSet as) {
        Object val = null;
        View mv = null;

        try {
            switch (s) {
                case "ProgressBar":
                    // If new ProgressBar throws, the error is reported here and val stays null, so
                    // the tag falls through to reflective creation of android.widget.ProgressBar.
                    synchronized (progressBarLock) {
                        try {
                            val = mv = new ProgressBar(c, as);
                        } catch (Throwable e) {
                            CrashReporter.report(new Exception("create ProgressBar exception", e));
                        }
                    }
                    break;
                case "TextureView":
                    val = mv = new TextureView(c, as);
                    break;
                case "View":
                    val = mv = new View(c, as);
                    break;
                case "ViewStub":
                    val = mv = new ViewStub(c, as);
                    break;

                case "androidx.appcompat.widget.AppCompatTextView":
                    val = mv = new AppCompatTextView(c, as);
                    break;
                case "androidx.appcompat.widget.AppCompatImageView":
                    val = mv = new AppCompatImageView(c, as);
                    break;
                case "androidx.appcompat.widget.AppCompatButton":
                    val = mv = new AppCompatButton(c, as);
                    break;
                case "androidx.appcompat.widget.AppCompatEditText":
                    val = mv = new AppCompatEditText(c, as);
                    break;
                case "androidx.appcompat.widget.AppCompatSpinner":
                    val = mv = new AppCompatSpinner(c, as);
                    break;
                case "androidx.appcompat.widget.AppCompatImageButton":
                    val = mv = new AppCompatImageButton(c, as);
                    break;
                case "androidx.appcompat.widget.AppCompatCheckBox":
                    val = mv = new AppCompatCheckBox(c, as);
                    break;
                case "androidx.appcompat.widget.AppCompatRadioButton":
                    val = mv = new AppCompatRadioButton(c, as);
                    break;
                case "androidx.appcompat.widget.AppCompatCheckedTextView":
                    val = mv = new AppCompatCheckedTextView(c, as);
                    break;
                case "androidx.appcompat.widget.AppCompatAutoCompleteTextView":
                    val = mv = new AppCompatAutoCompleteTextView(c, as);
                    break;
                case "androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView":
                    val = mv = new AppCompatMultiAutoCompleteTextView(c, as);
                    break;
                case "androidx.appcompat.widget.AppCompatRatingBar":
                    val = mv = new AppCompatRatingBar(c, as);
                    break;
                case "androidx.appcompat.widget.AppCompatSeekBar":
                    val = mv = new AppCompatSeekBar(c, as);
                    break;
                case "androidx.drawerlayout.widget.DrawerLayout":
                    val = mv = new DrawerLayout(c, as);
                    break;

                case "androidx.constraintlayout.widget.Barrier":
                    val = mv = new Barrier(c, as);
                    break;
                case "androidx.constraintlayout.widget.Guideline":
                    val = mv = new Guideline(c, as);
                    break;
                case "androidx.appcompat.widget.Toolbar":
                    val = mv = new Toolbar(c, as);
                    break;
                case "androidx.core.widget.NestedScrollView":
                    val = mv = new NestedScrollView(c, as);
                    break;
                case "androidx.appcompat.widget.SwitchCompat":
                    val = mv = new SwitchCompat(c, as);
                    break;
                case "androidx.viewpager.widget.ViewPager":
                    val = mv = new ViewPager(c, as);
                    break;
                case "HorizontalScrollView":
                    val = mv = new HorizontalScrollView(c, as);
                    break;
            }
            if(val != null) {
                return mv;
            }
            // Inflation off the main thread uses its own constructor cache and argument buffer.
            boolean mainThread = Thread.currentThread().getId() == mainThreadId;
            if(mainThread)
                return createViewFromTag(c, s, as);
            else
                return createViewFromTagCompat(c, s, as);
        }
        catch (Throwable e)
        {
            // Anything thrown, including by reflection or by switching on a null tag name, is
            // reported together with the tag and ends as null.
            CrashReporter.report(new Exception(String.format("create View[%s] error", s), e));
            return null;
        }
    }

    /**
     * Constructor cache for the off-main-thread path, keyed like constructorMap; as a static it is
     * built at class initialization, before any instance exists.
     */
    public static final Map<String, Constructor<? extends View>> secondaryConstructorMap = new ArrayMap<>();

}

package com.melmerio.assessment.business.module.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.base.router.PageRouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the tests of search, product lists, categories and barcodes read off a screen. */
public class Screens {

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first shown view under root whose text is the given one, or null. */
    public static View withText(View root, String text) {
        return AppTestCase.first(root, true, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Taps the view as a finger would: the nearest view from it upwards that handles clicks gets the click. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Opens a page through the router from the application, as a screen without an activity does, and builds it. */
    public static <T extends Activity> T open(Class<T> cls, String page, android.os.Bundle extras) {
        PageRouter.getInstance().open(RuntimeEnvironment.getApplication(), page, extras);
        return next(RuntimeEnvironment.getApplication(), cls);
    }

    /** Builds the activity that the given context started last; it must be of the class. */
    public static <T extends Activity> T next(android.content.Context from, Class<T> cls) {
        Intent intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + " instead of " + cls.getSimpleName());
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}

package alrabex.inwhatsapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.ContactsStandIn;

/**
 * Starts the app as its host would: `mvn -B test -Dtest=Launch`. Opens the launcher activity that
 * the manifest names, prints the text of each visible view and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		ContactsStandIn contacts = ContactsStandIn.register();
		contacts.add("Ana Garcia", "+34 600 111 222");
		contacts.add("Ben Carter", "+44 7700 900123");
		contacts.add("Chloe Martin", "+33 6 12 34 56 78");

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Class.forName on the component's class name follows whichever activity the manifest
		// marks as launcher. setup() drives it through create, start, resume and visible.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Runs callbacks posted during startup, so what they change shows up in both the text dump
		// and the image.
		TestSupport.idle();

		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + activity.getClass().getName());
		printTexts(root);
		// The visible step of setup has laid out the decor view, so its width and height are known
		// here. PNG is lossless and ignores the quality value of 100.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, which is the project root when
		// run through Maven, so the image lands in target.
		File png = new File("target/launch.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with its whole subtree, even if its
		// children are marked visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons extend TextView, so their labels print too; views with empty text are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

/*
 * Checks the package's generated view bindings by reflection, and then a few specific cases. setUp
 * gives every test a themed inflater and one shared FrameLayout parent. bindingClasses finds the
 * binding classes by listing the folder that holds ChatViewBinding's class file. isMergeStyle
 * splits them by whether a three-argument inflate exists, and inflate calls the matching overload.
 * The tests cover inflation of every binding, the message bind gives when a view is missing, and
 * the dialog's layout after a real measure and layout pass at 360 pixels wide.
 */
package com.zenrolix.widgets.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.zenrolix.widgets.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetBindingsTest {
  private LayoutInflater inflater;
  private FrameLayout parent;

  @Before
  public void setUp() {
    // Inflated views resolve their attributes against the widgets' theme rather than the
    // application's default.
    ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        R.style.Theme_ZenrolixWidgets);
    inflater = LayoutInflater.from(context);
    parent = new FrameLayout(context);
  }

  @Test
  public void everyBindingInflatesItsLayoutAndBindsEachDeclaredView() throws Exception {
    List<Class<?>> bindings = bindingClasses();
    // Pins the count of concrete binding classes, so adding or removing a layout means updating
    // this number.
    assertEquals(54, bindings.size());
    for (Class<?> type : bindings) {
      // The parent is shared across iterations, so it is cleared first; otherwise the child count
      // check for merge-style bindings could pass on views left by an earlier binding.
      parent.removeAllViews();
      ViewBinding binding = inflate(type);
      View root = binding.getRoot();
      // The declared type of the private rootView field is the root's layout class, which is
      // checked here rather than just View.
      Class<?> rootType = type.getDeclaredField("rootView").getType();
      assertTrue(type.getSimpleName() + " root", rootType.isInstance(root));
      // A merge-style binding's root is the parent it was inflated into. The others are inflated
      // with attach false and must have no parent.
      if (isMergeStyle(type)) {
        assertSame(type.getSimpleName() + " binds into its parent", parent, root);
        assertTrue(type.getSimpleName() + " adds its views", parent.getChildCount() > 0);
      } else {
        assertNotSame(type.getSimpleName(), parent, root);
        assertNull(type.getSimpleName() + " stays detached", root.getParent());
      }
      // getFields returns only public fields, so the private rootView is not checked here. Every
      // public view field must be non-null and of its declared type.
      for (Field field : type.getFields()) {
        Object view = field.get(binding);
        assertNotNull(type.getSimpleName() + "." + field.getName(), view);
        assertTrue(type.getSimpleName() + "." + field.getName() + " is " + view.getClass(),
            field.getType().isInstance(view));
      }
    }
  }

  @Test
  public void aLayoutLackingARequiredViewFailsWithItsId() {
    // options_dialog has every view of confirmation_dialog but its link buttons and extra space.
    View optionsDialog = OptionsDialogBinding.inflate(inflater, parent, false).getRoot();
    // bind reports one missing view by its full resource name, as package:id/entry, which is the
    // form name() builds.
    NullPointerException missing = assertThrows(NullPointerException.class,
        () -> ConfirmationDialogBinding.bind(optionsDialog));
    assertEquals("Missing required view with ID: " + name(R.id.additional_buttons_space),
        missing.getMessage());

    // A nested layout that lost a view fails in the nested binding, naming that view.
    ChatAttachmentVisitorFileLayoutBinding file =
        ChatAttachmentVisitorFileLayoutBinding.inflate(inflater, parent, false);
    // Removing the indicator from the nested card makes the outer bind fail inside the nested
    // binding's bind, and the message names the nested view.
    ViewGroup card = file.attachmentFileView.getRoot();
    card.removeView(file.attachmentFileView.progressIndicator);
    missing = assertThrows(NullPointerException.class,
        () -> ChatAttachmentVisitorFileLayoutBinding.bind(file.getRoot()));
    assertEquals("Missing required view with ID: " + name(R.id.progress_indicator),
        missing.getMessage());
  }

  @Test
  public void aDialogShowsItsTitleMessageAndButtonsApart() {
    ScreensharingDialogBinding dialog = ScreensharingDialogBinding.inflate(inflater, parent, true);
    dialog.dialogTitleView.setText("Share your screen?");
    dialog.dialogMessageView.setText("The operator asks to see your screen.");
    dialog.acceptButton.setText("Share now");
    // The width is exactly 360, and the height is unspecified so the dialog takes its natural
    // height, which layout then uses.
    parent.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    parent.layout(0, 0, 360, parent.getMeasuredHeight());

    View[] views = {dialog.dialogTitleView, dialog.dialogMessageView, dialog.declineButton,
        dialog.acceptButton};
    Rect bounds = new Rect();
    Rect other = new Rect();
    // Each pair is compared once: four views give six pairs. isEmpty fails a view with zero width
    // or height.
    for (int i = 0; i < views.length; i++) {
      views[i].getHitRect(bounds);
      assertFalse(name(views[i].getId()) + " has no size", bounds.isEmpty());
      for (int j = i + 1; j < views.length; j++) {
        views[j].getHitRect(other);
        // Rect.intersects uses strict comparisons, so views that only share an edge pass. A title
        // spanning y 0 to 40 and a message starting at y 40 do not intersect.
        assertFalse(name(views[i].getId()) + " overlaps " + name(views[j].getId()),
            Rect.intersects(bounds, other));
      }
    }
  }

  private String name(int id) {
    return parent.getResources().getResourceName(id);
  }

  /**
   * The static inflate is invoked with a null receiver. Non-merge bindings are inflated detached
   * so the root test can check their parent.
   */
  private ViewBinding inflate(Class<?> type) throws Exception {
    if (isMergeStyle(type)) {
      return (ViewBinding) type.getMethod("inflate", LayoutInflater.class, ViewGroup.class)
          .invoke(null, inflater, parent);
    }
    return (ViewBinding) type.getMethod("inflate", LayoutInflater.class, ViewGroup.class,
        boolean.class).invoke(null, inflater, parent, false);
  }

  /** A merge-style binding has only the inflate that attaches its views to the parent. */
  private static boolean isMergeStyle(Class<?> type) {
    // Any public inflate with three parameters marks a normal binding. Without one, only the
    // two-argument, attaching inflate exists.
    for (Method method : type.getMethods()) {
      if (method.getName().equals("inflate") && method.getParameterCount() == 3) {
        return false;
      }
    }
    return true;
  }

  private static List<Class<?>> bindingClasses() throws Exception {
    String pkg = WidgetBindingsTest.class.getPackage().getName();
    // This needs the binding classes on disk as class files. From a jar the resource URI is not a
    // file URI, and File rejects it.
    File dir = new File(ChatViewBinding.class.getResource("ChatViewBinding.class").toURI())
        .getParentFile();
    List<Class<?>> found = new ArrayList<>();
    for (String file : dir.list()) {
      if (!file.endsWith("Binding.class")) {
        continue;
      }
      // Dropping the six characters of ".class" leaves the class name, as in ChatViewBinding.class
      // to ChatViewBinding.
      Class<?> type = Class.forName(pkg + "." + file.substring(0, file.length() - 6));
      // Only concrete ViewBinding classes are kept, so other classes whose names end in Binding
      // are skipped.
      if (ViewBinding.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
        found.add(type);
      }
    }
    return found;
  }
}

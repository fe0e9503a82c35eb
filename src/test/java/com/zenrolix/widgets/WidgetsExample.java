/*
 * Builds an activity through Robolectric so its onCreate runs. onCreate stacks the three widgets
 * in one vertical LinearLayout. The test then prints the SDK version and walks the content view
 * with print. print writes one line per view, depth first and parent before children, with two
 * more spaces of indent per level.
 */
package com.zenrolix.widgets;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrolix.widgets.databinding.ChatViewBinding;
import com.zenrolix.widgets.databinding.ConfirmationDialogBinding;
import com.zenrolix.widgets.databinding.SurveyBooleanQuestionItemBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of the SDK's widgets: an activity in the widgets' theme inflates a confirmation dialog,
 * a survey question and the chat view (merge-style, into a container) and prints what it shows.
 * Run alone: mvn -q -B test -Dtest=com.zenrolix.widgets.WidgetsExample
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsExample {
  public static class ExampleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // The theme is set before super.onCreate so the AppCompat setup and every inflation below
      // use the widgets' theme.
      setTheme(R.style.Theme_ZenrolixWidgets);
      super.onCreate(savedInstanceState);
      LinearLayout screen = new LinearLayout(this);
      screen.setOrientation(LinearLayout.VERTICAL);
      ConfirmationDialogBinding dialog =
          ConfirmationDialogBinding.inflate(getLayoutInflater(), screen, true);
      dialog.dialogTitleView.setText("Start a chat?");
      SurveyBooleanQuestionItemBinding question =
          SurveyBooleanQuestionItemBinding.inflate(getLayoutInflater(), screen, true);
      question.tvTitle.setText("Was this helpful?");
      // The chat binding is merge-style, so it has no root of its own and needs a ViewGroup to put
      // its views into.
      LinearLayout chat = new LinearLayout(this);
      chat.setOrientation(LinearLayout.VERTICAL);
      screen.addView(chat);
      ChatViewBinding.inflate(getLayoutInflater(), chat);
      setContentView(screen);
    }
  }

  @Test
  public void showWidgets() {
    // setup() drives the activity through create, start and resume, so the view tree exists before
    // it is printed.
    ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
    System.out.println("Widgets SDK " + GliaWidgets.getWidgetsSdkVersion());
    // Starting at the content frame prints the screen layout and everything under it; the empty
    // indent puts that frame at column zero.
    print(activity.findViewById(android.R.id.content), "");
  }

  private static void print(View view, String indent) {
    StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
    // Views without an id are skipped, because asking Resources for the entry name of NO_ID
    // throws.
    if (view.getId() != View.NO_ID) {
      line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
    }
    // Empty text is left out, so only the texts set in onCreate, or texts the layouts already
    // carry, show up in quotes.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      line.append(" \"").append(((TextView) view).getText()).append('"');
    }
    System.out.println(line);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      // For example, a child of the screen layout sits two levels below the content frame and
      // prints with four spaces.
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i), indent + "  ");
      }
    }
  }
}

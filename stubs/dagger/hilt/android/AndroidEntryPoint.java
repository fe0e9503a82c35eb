// Stand-in for Hilt's @AndroidEntryPoint marker: Hilt's Gradle plugin, which acts on it, is not part of this build.
package dagger.hilt.android;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a screen whose dependencies are injected; its base class is written by hand here. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface AndroidEntryPoint {
}

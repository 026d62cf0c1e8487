/*
 * A radio button that can tint itself from theme colors. The constructor wraps the context in the
 * default style's theme overlay, applies an explicit buttonTint if the attributes give one, and
 * records the useMaterialThemeColors flag. On attach, the theme-based tint list is installed only
 * if the flag is set and no tint is present. That list is built once from three theme colors and
 * cached in tintList.
 */
package ui.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

import app.ui.theme.ThemeUtils;
import colors.ThemeColors;
import resources.StyledResources;

/**
 * Material themed {@link AppCompatRadioButton}.
 */
public final class MaterialRadioButton extends AppCompatRadioButton {

  private static final int DEFAULT_STYLE = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

  /**
   * A ColorStateList picks the first row that matches, and a negative entry means the state is
   * absent. Together the four rows cover every enabled/checked combination.
   */
  private static final int[][] STATE_LISTS = {
      {android.R.attr.state_enabled, android.R.attr.state_checked},
      {android.R.attr.state_enabled, -android.R.attr.state_checked},
      {-android.R.attr.state_enabled, android.R.attr.state_checked},
      {-android.R.attr.state_enabled, -android.R.attr.state_checked},
  };

  private boolean useMaterialThemeColors;
  private ColorStateList tintList;

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    super(ThemeUtils.applyThemeOverlay(context, attrs, R.attr.radioButtonStyle, DEFAULT_STYLE), attrs, R.attr.radioButtonStyle);
    // getContext() returns the overlay-wrapped context, so the attributes below resolve against
    // the overlay theme.
    context = getContext();
    TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, DEFAULT_STYLE);
    if (a.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(this, StyledResources.getColorStateList(context, a, R.styleable.MaterialRadioButton_buttonTint));
    }
    useMaterialThemeColors = a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
    a.recycle();
  }

  /**
   * Built lazily and then reused, so later calls return the same list even if theme colors change.
   * A checked, enabled button layers the primary color over the surface at 1. Unchecked, enabled
   * uses onSurface at 0.54, and both disabled states use onSurface at 0.38.
   */
  private ColorStateList getMaterialThemeColorsTintList() {
    if (tintList == null) {
      int[][] stateLists = STATE_LISTS;
      int[] colorsList = new int[stateLists.length];
      int primaryColor = ThemeColors.getColor(this, R.attr.colorControlActivated);
      int onSurfaceColor = ThemeColors.getColor(this, R.attr.colorOnSurface);
      int surfaceColor = ThemeColors.getColor(this, R.attr.colorSurface);
      colorsList[0] = ThemeColors.layer(1f, surfaceColor, primaryColor);
      colorsList[1] = ThemeColors.layer(0.54f, surfaceColor, onSurfaceColor);
      colorsList[2] = ThemeColors.layer(0.38f, surfaceColor, onSurfaceColor);
      colorsList[3] = ThemeColors.layer(0.38f, surfaceColor, onSurfaceColor);
      tintList = new ColorStateList(stateLists, colorsList);
    }
    return tintList;
  }

  @Override
  protected final void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A tint set from XML is non-null here, so it takes precedence over the theme colors.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Passing false clears the button tint entirely, including one that came from XML.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
    } else {
      CompoundButtonCompat.setButtonTintList(this, null);
    }
  }

}

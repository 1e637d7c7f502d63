/*
 * Holds integer identifiers for style resources from the Material Components and AppCompat
 * libraries, as Android's generated R classes do, so code can pass a style to theming and widget
 * constructors by name rather than by raw number.
 */
package com.google.android.material;

/**
 * Each field is a compile-time constant, so Java inlines its value into any class that reads it,
 * and changing a value here has no effect on those classes until they are recompiled.
 */
public final class R$style {

    // 资 源 id
    public static final int MaterialAlertDialog_MaterialComponents = 0x7f130130;
    public static final int TextAppearance_AppCompat_Caption = 0x7f130192;
    public static final int TextAppearance_Design_Tab = 0x7f1301d2;
    public static final int TextAppearance_MaterialComponents_Badge = 0x7f1301f4;
    public static final int Widget_AppCompat_AutoCompleteTextView = 0x7f1302e2;
    public static final int Widget_Design_AppBarLayout = 0x7f130323;
    public static final int Widget_Design_BottomSheet_Modal = 0x7f130325;
    public static final int Widget_Design_FloatingActionButton = 0x7f130327;
    public static final int Widget_Design_TabLayout = 0x7f13032b;
    public static final int Widget_Design_TextInputEditText = 0x7f13032c;
    public static final int Widget_Design_TextInputLayout = 0x7f13032d;
    public static final int Widget_MaterialComponents_Badge = 0x7f1303cd;
    public static final int Widget_MaterialComponents_BottomAppBar = 0x7f1303ce;
    public static final int Widget_MaterialComponents_Button = 0x7f1303d6;
    public static final int Widget_MaterialComponents_CardView = 0x7f1303e2;
    /**
     * Fields are not ordered by value: ChipGroup is 0x7f1303e8, yet Chip_Action below it is
     * 0x7f1303e4.
     */
    public static final int Widget_MaterialComponents_ChipGroup = 0x7f1303e8;
    public static final int Widget_MaterialComponents_Chip_Action = 0x7f1303e4;
    public static final int Widget_MaterialComponents_CompoundButton_CheckBox = 0x7f1303ee;
    public static final int Widget_MaterialComponents_CompoundButton_RadioButton = 0x7f1303ef;
    public static final int Widget_MaterialComponents_ExtendedFloatingActionButton_Icon = 0x7f1303f2;
    public static final int Widget_MaterialComponents_MaterialButtonToggleGroup = 0x7f1303f6;
    public static final int Widget_MaterialComponents_MaterialCalendar = 0x7f1303f7;
    public static final int Widget_MaterialComponents_TimePicker_Clock = 0x7f130431;
}

/*
 * Builds a form row from a checkable label and, when initial text is given, a text field, and
 * places them with FormLayout according to screen height. The label holds the check state and the
 * optional listener, and the field holds the text. The text methods do nothing, or return an empty
 * string, when the form has no field.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

public final class TextInputForm extends FieldGroup {
   private FormLabel label;
   private FormTextField field;

   /**
    * fieldText must not be null. Only a non-empty fieldText creates a text field, which is limited
    * to 8 characters; without a field the label fills the center.
    */
   public TextInputForm(String caption, boolean checked, CommandListener listener, String fieldText, String hint, int type, int maxSize, boolean enabled) {
      super(new FormLayout());
      label = new FormLabel(" " + caption);
      if (listener != null) {
         label.setListener(listener);
      }
      label.setChecked(checked);
      if (fieldText.length() > 0) {
         field = new FormTextField(fieldText, 8);
         switch (4) {
            case 0:
               field.setConstraints(TextField.NUMERIC);
               field.setAllowedChars(new String[]{"123"});
               break;
            case 1:
               field.setConstraints(TextField.DECIMAL);
               field.setAllowedChars(new String[]{"123"});
               break;
            case 2:
               field.setConstraints(TextField.ANY);
               field.setAllowedChars(new String[]{"Abc"});
               field.setText("");
               break;
            case 3:
               field.setConstraints(TextField.PASSWORD);
               field.setAllowedChars(new String[]{"Abc"});
               field.setText("");
               break;
            case 4:
               field.setConstraints(TextField.PASSWORD | TextField.NUMERIC);
               field.setAllowedChars(new String[]{"123"});
               field.setText("");
               break;
            case 5:
               field.setConstraints(TextField.NUMERIC);
               field.setAllowedChars(new String[]{"123"});
               break;
            case 7:
               field.setConstraints(TextField.ANY);
               field.setAllowedChars(new String[]{"123"});
               break;
            default:
               field.setConstraints(TextField.NUMERIC);
               field.setAllowedChars(new String[]{"123"});
         }

         field.setMaxSize(8);
         if (hint != null) {
            field.setHint(hint);
         }

         field.setEnabled(true);
      }

      // label and field side by side when there is room, otherwise stacked
      int screenHeight = AppState.screenHeight;
      if (field != null) {
         // Side by side needs a screen height of at least the field height plus the label height;
         // heights 20 and 30 need 50.
         if (screenHeight >= field.getHeight() + label.getHeight()) {
            addAt("West", label);
            addAt("East", field);
         } else {
            addAt("North", label);
            addAt("East", field);
         }
      } else {
         addAt("Center", label);
      }

   }

   /**
    * Ignored when the form has no field.
    */
   public final void setText(String text) {
      if (field != null) {
         field.setText(text);
      }

   }

   /**
    * Returns "" when there is no field, so callers need no null check.
    */
   public final String getText() {
      return field != null ? field.getText() : "";
   }

   /**
    * The check state lives on the label, so it works with or without a field.
    */
   public final boolean isChecked() {
      return label.isChecked();
   }

   public final void setChecked(boolean checked) {
      label.setChecked(checked);
   }

   /**
    * Sets the editable and enabled states together, so a read-only field is also disabled; it does
    * nothing when there is no field.
    */
   public final void setEditable(boolean editable) {
      if (field != null) {
         field.setEditable(editable);
         field.setEnabled(editable);
      }

   }
}

/*
 * Declares the method a component uses to inject fields into a RecordPickerDialog.
 */
package com.zentalix.breederworks.media.ui.list;

public interface RecordPickerDialog_GeneratedInjector {
  void injectRecordPickerDialog(RecordPickerDialog recordPickerDialog);
}

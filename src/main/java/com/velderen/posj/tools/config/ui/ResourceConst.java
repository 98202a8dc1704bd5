/*
 * Shared constants for the configuration tools: fonts, label and title strings, button words and
 * file-name defaults, which classes pull in through static imports. Several strings do more than
 * label: WORD_SAVE and WORD_CANCEL double as button action commands, and TEXT_NO_SELECTION is both
 * the empty card's name and the combo's first item.
 */
package com.velderen.posj.tools.config.ui;

import java.awt.Font;

public interface ResourceConst {

	public static final Font  FONT_DIALOG_10 = new Font("Dialog", Font.PLAIN, 10);

	public static final Font  FONT_DIALOG_12 = new Font("Dialog", Font.PLAIN, 12);

	public static final Font  FONT_BOLD_DIALOG_12 = new Font("Dialog", Font.BOLD, 12);

	public static final Font  FONT_BOLD_HELVETICA_14 = new Font("Helvetica", Font.BOLD, 14);

	/**
	 * The DEFAULT_ fonts are aliases of the named fonts above, so changing a default means
	 * re-pointing it to another instance.
	 */
	public static final Font  DEFAULT_FONT_PLAIN  = FONT_DIALOG_12;

	public static final Font  DEFAULT_FONT_BOLD  = FONT_BOLD_DIALOG_12;

	public static final Font  DEFAULT_FONT_BOLD_14  = FONT_BOLD_HELVETICA_14;

	public static final String TEXT_FONT_FILE_NAME = "Font File Name";

	public static final String TEXT_FIRMWARE_FILE_NAME = "Firmware File Name";

	public static final String TEXT_PROFILE_FILE_NAME = "Profile File Name";

	public static final String TEXT_MAXIMUM_UPDATES = "Maximum Updates";

	public static final String TEXT_CONFIG_TITLE = "Device configuration";

	public static final String TEXT_CONFIG_INFO = "Configuration Profile information";

	public static final String TEXT_CONFIG_TYPE_TITLE = "Configuration types";

	public static final String TEXT_GENERAL_CONFIG = "General Profile Configuration";

	public static final String TEXT_FIRMWARE_CONFIG = "Firmware Download Profile Configuration";

	public static final String TEXT_FONT_CONFIG = "Font Download Profile Configuration";

	/**
	 * Also the CardLayout key of the empty card; changing it changes which selection disables
	 * Save.
	 */
	public static final String TEXT_NO_SELECTION = "Select a configuration type...";


	public static final String WORD_DESCRIPTION = "Description";

	public static final String WORD_TIMEOUT = "Timeout (Seconds)";

	public static final String WORD_SLEEP = "Sleep (Seconds)";

	public static final String WORD_SAVE = "Save";

	public static final String WORD_CANCEL = "Cancel";

	public static final String DEFAULT_CONFIG_NAME = "myStoreConfiguration.xml";

	public static final String XML_FILE_SUFFIX_STRING = ".xml";

	/**
	 * Evaluates to "Store Configuration XML file (*.xml)".
	 */
	public static final String XML_FILEFILTER_DESCRIPTION_STRING = 
		"Store Configuration XML file" + " (*" +
		XML_FILE_SUFFIX_STRING.trim() + ")";

	public static final String DEFAULT_JPOS_XML_NAME = "javapos_jpos.xml";

}

/*
 * Collects printer command constants as interface fields, which are implicitly public, static and
 * final, so a class that implements the interface can use them unqualified. Values are grouped by
 * prefix, and the groups reuse small numbers, so a value alone does not tell which group it
 * belongs to.
 */
package com.ibm.posj;

public interface POSPrinterCmdConst {    
	public final static byte PosPRINT_ALIGN_LEFT = 0;
	public final static byte PosPRINT_ALIGN_CENTER = 1;
	public final static byte PosPRINT_ALIGN_RIGHT = 2;
	
	public static final byte PTR_ER_RESUME = 0;
	public static final byte PTR_ER_RETRY = 1;
	public static final byte PTR_ER_RESET = 2;
	public static final byte PTR_ER_CLEAR = 3;
	public static final byte PTR_ER_IGNORE = 4;
	
	/**
	 * These error codes reuse 0 and 1 from the recovery codes above, so keep the two groups in
	 * separate parameters.
	 */
	public static final byte PTR_E_COVEROPEN = 0;
	public static final byte PTR_E_MEMORYFULL = 1;
	
	public static final String CMD_NOT_SUPPORTED = "Command not Supported";
	
	public final static byte DENSITY_NORMAL 				 = 0;
	public final static byte DENSITY_DOUBLE                  = 1;
	public final static byte DENSITY_DOUBLE_WIDTH_HEIGHT     = 2;
	 
	/**
	 * Station codes are single bits (2, 4, 8, 32), except SLIP_LANDSCAPE, where 20 is 16 plus the
	 * slip bit 4.
	 */
	public static final byte PTR_S_NONE = 0;
	public static final byte PTR_S_RECEIPT = 2;
	public static final byte PTR_S_SLIP = 4;
	public static final byte PTR_S_JOURNAL = 8;
	public static final byte PTR_S_SLIP_LANDSCAPE = 20;
	public static final byte PTR_S_JOURNAL_RECEIPT = 32;
	/**
	 * The cast is needed because 255 does not fit a signed byte; the stored value is -1, with all
	 * eight bits set.
	 */
	public static final byte PTR_S_ALL = (byte)255; 		
	
	public static final int PTR_RP_NORMAL = 0;
	/**
	 * RIGHT90 is 270 while LEFT90 is 90, so neither value can be inferred from the other by sign.
	 */
	public static final int PTR_RP_RIGHT90 = 270;
	public static final int PTR_RP_LEFT90 = 90;
	public static final int PTR_RP_ROTATE180 = 180;
	
	/**
	 * Alignment codes are -1 to -3 and text-position codes are -11 to -14; both are negative and
	 * their ranges do not overlap.
	 */
	public static final int PTR_BC_LEFT = -1;
	public static final int PTR_BC_CENTER = -2;
	public static final int PTR_BC_RIGHT = -3;
	public static final int PTR_BC_TEXT_NONE = -11;
	public static final int PTR_BC_TEXT_ABOVE = -12;
	public static final int PTR_BC_TEXT_BELOW = -13;
	public static final int PTR_BC_TEXT_BOTH = -14;	
	
	public static final int PTR_BCS_UPCA = 0;
	public static final int PTR_BCS_UPCE = 1;
	public static final int PTR_BCS_EAN13 = 2;
	public static final int PTR_BCS_JAN8 = 3;
	public static final int PTR_BCS_Code39 = 4;
	public static final int PTR_BCS_ITF = 5;
	public static final int PTR_BCS_Codabar = 6;
	public static final int PTR_BCS_Code128 = 7;
	public static final int PTR_BCS_Code93 = 8;
	public static final int PTR_BCS_Code128abc = 9;
	public static final int PTR_BCS_GS1DATABAR = 10;
	public static final int PTR_BCS_GS1DATABAR_S = 11;
	public static final int PTR_BCS_GS1DATABAR_E = 12;
	public static final int PTR_BCS_GS1DATABAR_E_S = 13;
	/**
	 * The two-dimensional symbologies jump to 201 and 204, apart from the linear run 0 to 13.
	 */
	public static final int PTR_BCS_PDF417 = 201;
	public static final int PTR_BCS_QRCODE = 204;
	
	/**
	 * PTR_BM_ASIS has the same value, -11, as PTR_BC_TEXT_NONE.
	 */
	public static final int PTR_BM_ASIS = -11;
	public static final int PTR_BMT_BMP = 1;
	public static final int PTR_BMT_JPEG = 2;
	public static final int PTR_BMT_GIF = 3;
	
	/**
	 * Sector numbers run from 1 to 6; there is no sector 0.
	 */
	public static final byte FLASH_SECTOR_ONE         = 1;
	public static final byte FLASH_SECTOR_TWO         = 2;
	public static final byte FLASH_SECTOR_THREE       = 3; 
	public static final byte FLASH_SECTOR_FOUR        = 4;
	public static final byte FLASH_SECTOR_FIVE        = 5;
	public static final byte FLASH_SECTOR_SIX         = 6;
	
	public static final byte PRT_PARAM_SINGLE_WIDEHIGH = 1;
	public static final byte PRT_PARAM_DOUBLE_WIDE = 2;
	public static final byte PRT_PARAM_DOUBLE_HIGH = 3;
	public static final byte PRT_PARAM_DOUBLE_WIDEHIGH = 4;
	
	/**
	 * Top and bottom are distinct bits, 0x01 and 0x02.
	 */
	public static final byte PTR_L_TOP = 0x01;
	public static final byte PTR_L_BOTTOM = 0x02;
	
	/**
	 * 0x64 is decimal 100.
	 */
	public static final byte END_SET_LOGO = 0x64;
}

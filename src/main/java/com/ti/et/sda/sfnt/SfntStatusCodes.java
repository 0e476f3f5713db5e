/*
 * Names the integer status codes returned by licensing calls, so a result can be compared against
 * a name instead of a literal. The values fall into three groups by sign: zero for success,
 * negative values for the LS_ errors and positive values for the VLS_ codes. Among the names
 * listed here, the sign alone tells which group a code belongs to. The interface holds only
 * constants; addLicense in TIAdminInitialization reads SfntStatusCodes.LS_SUCCESS by qualified
 * name without implementing the interface.
 */
package com.ti.et.sda.sfnt;

/**
 * Every field declared in an interface is implicitly public, static and final, so the explicit
 * static final modifiers below change nothing. Each constant is a compile-time constant and can be
 * used as a switch case label.
 */
public interface SfntStatusCodes {

	// SDA SUCCESS
	static final int SDA_OK = 0;

	// LICENSE SUCCESS
	static final int LS_SUCCESS = 0;

	// LICENSE ERROR CODES
	static final int LS_BADHANDLE = -939519999;
	static final int LS_INSUFFICIENTUNITS = -939519998;
	static final int LS_LICENSESYSNOTAVAILABLE = -939519997;
	static final int LS_LICENSETERMINATED = -939519996;
	static final int LS_NOAUTHORIZATIONAVAILABLE = -939519995;
	static final int LS_NOLICENSESAVAILABLE = -939519994;
	static final int LS_NORESOURCES = -939519993;
	static final int LS_NO_NETWORK = -939519992;
	static final int LS_NO_MSG_TEXT = -939519991;
	static final int LS_UNKNOWN_STATUS = -939519990;
	static final int LS_BAD_INDEX = -939519989;
	static final int LS_NO_MORE_UNITS = -939519988;
	/**
	 * Skips -939519987, which is held by LS_LICENSE_EXPIRED further down, so the declaration order
	 * here does not follow numeric order.
	 */
	static final int LS_BUFFER_TOO_SMALL = -939519986;
	static final int LS_NO_SUCCESS = -939519985;
	static final int LS_GRACE_EXPIRED = -939519984;
	static final int LS_GRACE_INVALID_STATE = -939519983;
	static final int LS_GRACE_HOURS_EXHAUSTED = -939519982;
	/**
	 * Declared last but numerically between LS_NO_MORE_UNITS at -939519988 and LS_BUFFER_TOO_SMALL
	 * at -939519986, so a range check from LS_BADHANDLE to LS_GRACE_HOURS_EXHAUSTED still covers
	 * it.
	 */
	static final int LS_LICENSE_EXPIRED = -939519987;

	// vendor specific status codes
	static final int VLS_NO_LICENSE_GIVEN =                                1;
	static final int VLS_APP_UNNAMED =                                     2;
	static final int VLS_HOST_UNKNOWN =                                    3;
	static final int VLS_NO_SERVER_FILE =                                  4;
	static final int VLS_NO_SERVER_RUNNING =                               5;
	static final int VLS_APP_NODE_LOCKED =                                 6;
	static final int VLS_NO_KEY_TO_RETURN =                                7;
	static final int VLS_RETURN_FAILED =                                   8;
	static final int VLS_NO_MORE_CLIENTS =                                 9;
	static final int VLS_NO_MORE_FEATURES =                               10;
	static final int VLS_CALLING_ERROR =                                  11;
	static final int VLS_INTERNAL_ERROR =                                 12;
	static final int VLS_SEVERE_INTERNAL_ERROR =                         13;
	static final int VLS_NO_SERVER_RESPONSE =                            14;
	static final int VLS_USER_EXCLUDED =                                 15;
	static final int VLS_UNKNOWN_SHARED_ID =                             16;
	static final int VLS_NO_RESPONSE_TO_BROADCAST =                      17;
	static final int VLS_NO_SUCH_FEATURE =                               18;
	static final int VLS_ADD_LIC_FAILED =                                19;
	static final int VLS_DELETE_LIC_FAILED =                             20;
	static final int VLS_LOCAL_UPDATE =                                  21;
	static final int VLS_REMOTE_UPDATE =                                 22;
	static final int VLS_VENDORIDMISMATCH =                              23;
	static final int  VLS_MULTIPLE_VENDORID_FOUND =                      24;
	static final int  VLS_BAD_SERVER_MESSAGE =                           25;
	static final int  VLS_CLK_TAMP_FOUND=                                26;
	static final int  VLS_NOT_AUTHORIZED=                                27;
	static final int  VLS_INVALID_DOMAIN =                               28;
	/**
	 * Jumps from 28 to 34, leaving 29 to 33 unnamed.
	 */
	static final int  VLS_LOG_FILE_NAME_NOT_FOUND =                      34;
	static final int  VLS_LOG_FILE_NAME_NOT_CHANGED=                     35;
	static final int  VLS_FINGERPRINT_MISMATCH =                         36;
	static final int  VLS_TRIAL_LIC_EXHAUSTED =                          37;
	static final int  VLS_NO_UPDATES_SO_FAR =                            38;
	static final int  VLS_ALL_UNITS_RELEASED =                           39;
	static final int  VLS_QUEUED_HANDLE =                                40;
	static final int  VLS_ACTIVE_HANDLE =                                41;
	static final int  VLS_AMBIGUOUS_HANDLE =                             42;
	static final int  VLS_NOMORE_QUEUE_RESOURCES =                       43;
	static final int  VLS_NO_SUCH_CLIENT =                               44;
	static final int  VLS_CLIENT_NOT_AUTHORIZED =                        45;
	/**
	 * 46 is skipped, between VLS_CLIENT_NOT_AUTHORIZED at 45 and this code at 47.
	 */
	static final int  VLS_LEADER_NOT_PRESENT =                           47;
	static final int  VLS_SERVER_ALREADY_PRESENT =                       48;
	static final int  VLS_SERVER_NOT_PRESENT =                           49;
	static final int  VLS_FILE_OPEN_ERROR =                              50;
	static final int  VLS_BAD_HOSTNAME =                                 51;
	static final int  VLS_DIFF_LIB_VER =                                 52;
	static final int  VLS_NON_REDUNDANT_SRVR  =                          53;
	static final int  VLS_MSG_TO_LEADER   =                              54;
	static final int  VLS_CONTACT_FAILOVER_SERVER   =                    55;
	static final int  VLS_UNRESOLVED_IP_ADDRESS   =                      56;
	static final int  VLS_UNRESOLVED_HOSTNAME   =                        57;
	static final int  VLS_INVALID_IP_ADDRESS     =                       58;
	static final int  VLS_SERVER_FILE_SYNC       =                       59;
	static final int  VLS_POOL_FULL              =                       60;
	static final int  VLS_ONLY_SERVER            =                       61;
	static final int  VLS_FEATURE_INACTIVE       =                       62;
	static final int  VLS_MAJORITY_RULE_FAILURE  =                       63;
	static final int  VLS_CONF_FILE_ERROR        =                       64;
	static final int  VLS_NON_REDUNDANT_FEATURE  =                       65;
	static final int  VLS_NO_TRIAL_INFO           =                      66;
	static final int  VLS_TRIAL_INFO_FAILED       =                      67;
	/**
	 * 68 has no name; the list moves from VLS_TRIAL_INFO_FAILED at 67 to 69.
	 */
	static final int  VLS_NOT_LINKED_TO_INTEGRATED_LIBRARY=              69;
	static final int  VLS_CLIENT_COMMUTER_CODE_DOES_NOT_EXIST =          70;
	/**
	 * 71 is skipped, so VLS_CLIENT_COMMUTER_CODE_DOES_NOT_EXIST at 70 is followed directly by 72.
	 */
	static final int  VLS_NO_MORE_COMMUTER_CODE  =                       72;
	static final int  VLS_GET_COMMUTER_INFO_FAILED=                      73;
	static final int  VLS_UNABLE_TO_UNINSTALL_CLIENT_COMMUTER_CODE =     74;
	static final int  VLS_ISSUE_COMMUTER_CODE_FAILED =                   75;
	static final int  VLS_NON_COMMUTER_LICENSE  =                        76;
	static final int  VLS_NOT_ENOUGH_COMMUTER_KEYS_AVAILABLE    =        77;
	static final int  VLS_INVALID_INFO_FROM_CLIENT        =              78;
	static final int  VLS_CLIENT_ALREADY_EXIST            =              79;
	/**
	 * 80 is skipped.
	 */
	static final int  VLS_COMMUTER_CODE_ALREADY_EXIST     =              81;
	static final int  VLS_SERVER_SYNC_IN_PROGRESS         =              82;
	static final int  VLS_REMOTE_CHECKOUT                 =              83;
	static final int  VLS_UNABLE_TO_INSTALL_COMMUTER_CODE=               84;
	static final int  VLS_UNABLE_TO_GET_MACHINE_ID_STRING=               85;
	static final int  VLS_INVALID_MACHINEID_STR          =               86;
	static final int  VLS_EXCEEDS_LICENSE_LIFE           =               87;
	static final int  VLS_TERMINAL_SERVER_FOUND          =               88;
	static final int  VLS_NOT_SUPPORTED_IN_NET_ONLY_MODE =               89;
	static final int  VLS_INVALID_FILETYPE= 90;
	static final int  VLS_NOT_SUPPORTED= 91;
	static final int  VLS_INVALID_LICENSE=                       92;
	static final int  VLS_DUPLICATE_LICENSE=                     93;
	static final int  VLS_INSUFFICIENT_USER_CAPACITY=            94;
	static final int  VLS_TEAM_LIMIT_EXHAUSTED=                  95;
	static final int  VLS_INSUFFICIENT_TEAM_CAPACITY=            96;
	static final int  VLS_CANNOT_DELETE_UPGRADED_LIC=            97;
	static final int  VLS_UPGRADE_NOT_ALLOWED=                   98;
	static final int  VLS_FEATURE_MARKED_FOR_DELETION=                    99;
	/**
	 * 100 is skipped, between VLS_FEATURE_MARKED_FOR_DELETION at 99 and this code at 101.
	 */
	static final int  VLS_TEAM_EXCLUDED=                                  101;
	static final int  VLS_NETWORK_SRVR=                                  102;
	static final int  VLS_PERPETUAL_LICENSE=                             103;
	static final int  VLS_COMMUTER_CHECKOUT=                             104;
	/**
	 * Among these constants the VLS_REVOKE_ERR_ codes form one unbroken run from 105 to 124, so a
	 * check of code >= VLS_REVOKE_ERR_NO_FEATURE && code <= VLS_REVOKE_ERR_TRIAL_LIC_UNSUPPORED
	 * selects all twenty of them and no other name.
	 */
	static final int  VLS_REVOKE_ERR_NO_FEATURE=                         105;
	static final int  VLS_REVOKE_ERR_CORRUPT_MESSAGE=                    106;
	static final int  VLS_REVOKE_ERR_OUT_VALID_RANGE=                    107;
	static final int  VLS_REVOKE_ERR_MD5_PLUGIN_LOAD_FAIL=               108;
	static final int  VLS_REVOKE_ERR_MD5_PLUGIN_EXEC_FAIL=               109;
	static final int  VLS_REVOKE_ERR_INSUFFICIENT_FEATURE_LICENSES     =      110;
	static final int  VLS_REVOKE_ERR_INSUFFICIENT_DEFAULT_GROUP   =           111;
	static final int  VLS_REVOKE_ERR_INSUFFICIENT_FREE_IN_DEFAULT     =       112;
	static final int  VLS_REVOKE_ERR_INVALID_SESSION_ID    =                  113;
	static final int  VLS_REVOKE_ERR_INVALID_PASSWORD            =        114;
	static final int  VLS_REVOKE_ERR_INTERNAL_SERVER            =         115;
	static final int  VLS_REVOKE_ERR_INFINITE_GRP_DIST          =         116;
	static final int  VLS_REVOKE_ERR_INFINITE_LIC_IN_USE        =         117;
	static final int  VLS_REVOKE_ERR_INFINITE_LIC_FINITE_REQ    =         118;
	static final int  VLS_REVOKE_ERR_TICKET_GENERATION          =         119;
	static final int  VLS_REVOKE_ERR_CODGEN_VERSION_UNSUPPORTED =         120;
	static final int  VLS_REVOKE_ERR_RDNT_LIC_UNSUPPORED        =         121;
	static final int  VLS_REVOKE_ERR_CAPACITY_LIC_UNSUPPORED    =         122;
	static final int  VLS_REVOKE_ERR_UNEXPECTED_AUTH_CHLG_PKT   =         123;
	static final int  VLS_REVOKE_ERR_TRIAL_LIC_UNSUPPORED       =         124;
	static final int  VLS_REQUIRED_LOCK_FIELDS_NOT_FOUND        =         125;
	static final int  VLS_NOT_ENOUGH_LOCK_FIELDS                =         126;
	static final int  VLS_REMOTE_CHECKOUT_NOT_ALLOWED_FOR_PERPETUAL =     127;
	static final int  VLS_GRACE_LIC_INSTALL_FAIL                =         128;
	static final int  VLS_NOT_SUPPORTED_IN_NONET_MODE           =         129;
	static final int  VLS_NO_ACTIVE_HANDLE                      =         130;
	static final int  VLS_LIBRARY_NOT_INITIALIZED               =         131;
	static final int  VLS_LIBRARY_ALREADY_INITIALIZED           =         132;
	static final int  VLS_RESOURCE_LOCK_FAILURE                  =         133;
	/**
	 * Jumps from 133 to 139; 134 to 138 have no name.
	 */
	static final int  VLS_NO_MORE_LICENSES                       =    139;
	static final int  VLS_NO_SUCH_LICENSE                        =    140;
	static final int  VLS_LICENSE_IN_USE                         =    141;
	static final int  VLS_SET_LICENSE_PRECEDENCE_FAILED          =    142;
	static final int  VLS_STORE_ACCESS_ERROR                     =    143;
	/**
	 * 144 to 146 are skipped.
	 */
	static final int  VLS_LOCK_SELECTOR_INVALID                  =    147;
	static final int  VLS_LOCK_CODE_NOT_SUPPORTED                =    148;
	static final int  VLS_LOCK_CODE_VER_INVALID                  =    149;
	static final int  VLS_LOCK_CODE_INVALID                      =    150;
	static final int  VLS_NO_AVAILABLE_MACHINE_ID                =    151;
	static final int  VLS_CODE_GENERATOR_LIBRARY_FAILED          =    152;
	static final int  VLS_TRIAL_LIC_DATA_ACCESS_ERROR            =    153;
	static final int  VLS_TRIAL_LIC_DATA_INCONSISTENT            =    154;
	static final int  VLS_TRIAL_LIC_DATE_RESTRICTED              =    155;
	static final int  VLS_TRIAL_LIC_NOT_ACTIVATED                =    156;
	/**
	 * Jumps from 156 to 165.
	 */
	static final int  VLS_NONET_LIBRARY                          =    165;
	/**
	 * Jumps to 184, leaving 166 to 183 unnamed.
	 */
	static final int  VLS_NON_TRIAL_LICENSE                      =    184;
	/**
	 * 185 to 187 are skipped.
	 */
	static final int  VLS_LICENSE_START_DATE_NOT_REACHED         =    188;
	/**
	 * Jumps from 188 to 210; the codes from 210 to 216 below run without gaps.
	 */
	static final int  VLS_GRACE_CODE_LENGTH_OVERFLOW_ERROR       =    210;
	static final int  VLS_ERROR_NO_MORE_FINGERPRINT_VALUE        =    211;
	static final int  VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND      =    212;
	static final int  VLS_LICENSE_DELETION_NOT_ALLOWED            =   213;
	static final int  VLS_CAPACITY_MISMATCH                       =   214;
	static final int  VLS_EXPIRED_COMMUTER_CODE                   =   215;
	/**
	 * Highest VLS_ code named here; a positive status above 216 matches none of these constants.
	 */
	static final int  VLS_COMMUTER_CODE_DATE_RESTRICTED           =   216;
}

package com.ti.et.sda.properties;

import com.ti.et.sda.activation.ActivationException;
import com.ti.et.sda.activation.ActivationProcessId;
import com.ti.et.utils.SDAUtil;
import com.ti.et.utils.TILogger;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Setting properties manager.
 *
 */
public class SettingPreferences extends SDALicensePrefs
{
    protected static final String DESC_LICENSE_SERVER_NAME = "#Primary license server for  the client to contact for obtaining a license when using a concurrent or SML license."; //$NON-NLS-1$
    protected static final String DEF_LICENSE_SERVER_NAME = ""; //$NON-NLS-1$
    private static final Boolean DEF_FIRST_TRIAL = true;
    private static final Boolean DEF_ALLOW_SUBSCRIPTION_WARNING = true;
    public static final Integer DEF_SUB_WARNING_DAYS = 30;
    private static final Integer DEF_MAX_DAYS_BORROW = 14;
    private static final Boolean DEF_SUBSCRIPTION_WARNED_ALREADY = false;
    private static final Boolean DEF_WEB_PORTAL_ACTIVATION = false;
    private static final Integer DEF_WEB_PORTAL_STEP = 0;
    private static final Integer DEF_LICENSE_CONF = 0;
    private static final Integer DEF_HEARTBEAT_LIFE = 15;
    private static final Integer DEF_HEARTBEAT_ATTEMPTS = 3;
    private static final Integer DEF_HEARTBEAT_PERIOD = 4;
    
    private boolean dirty = false;

    /** Actual license server host name property. */
    protected static final String KEY_LICENSE_SERVER_NAME = "license.server"; //$NON-NLS-1$
    protected static final String KEY_SUB_WARNING_DAYS = "subscription.warning.days"; //$NON-NLS-1$
    private static final Boolean DEF_CHECK_TO_MIGRATE = true;
    private static final Boolean DEF_ALLOW_SERVER_CONFIG = true;
    /**
     * Only the comment texts for the twelve keys in PROPERTY_KEYS, in the same order. Several
     * "Default" values named in these texts differ from the DEF_ constants used in code, for
     * example first.trial defaults to true here.
     */
    private static final String[] DEFAULT_COMMENTS = { DESC_LICENSE_SERVER_NAME,
             "#Secondary license server in case the primary license server is not available or cannot be contacted.", //$NON-NLS-1$
             "#Tertiary license server in case the primary and secondary license servers are not available or cannot be contacted.", //$NON-NLS-1$
             "#Detection of first time trial.\n#Values: True/False Default=False", //$NON-NLS-1$
             "#Flag to enable client to be warned of pending license expiration. If set to 'YES', user will be warned.\n#Values: YES/NO Default: YES", //$NON-NLS-1$
             "#The time (in days) prior to license expiration for user to be warned.\n#Range: 1 - 31 Default: 30", //$NON-NLS-1$
             "#Flag to allow license borrowing (local license) when using a concurrent license that has borrowing enabled.\n#Values: YES/NO Default=YES", //$NON-NLS-1$
             "#The time (in days) the user is allowed to borrow a license when using a concurrent license that has borrowing enabled.\n#Values: 1 - 365 Default=14", //$NON-NLS-1$
             "#Flag to hide the subscription warning dialog displaying remaining active time for a subscription license.\n#Values: True/False Default=False", //$NON-NLS-1$
             "#Configure how much time it takes to notify the status of the validation.\n#Values: 3-15 Default: 15 minutes", //$NON-NLS-1$
             "#Configure how many attemps a license can validate from a server, before failling.\n#Values: 1-3 Default: 3 minutes", //$NON-NLS-1$
             "#Configure how much time it takes to revalidate the license with the server.\n#Values: 1-4 Default: 4 minutes", //$NON-NLS-1$
             };
    
    /**
     * Positional with PROPERTY_KEYS and DEFAULT_COMMENTS: index i of each array describes one
     * property, so an entry added to one array must be added at the same index in the other two.
     * The literal true at index 6 is the default for allow.license.borrow.
     */
    private static final Object[] DEFAULT_VALUES = { DEF_LICENSE_SERVER_NAME,
            DEF_LICENSE_SERVER_NAME, DEF_LICENSE_SERVER_NAME, DEF_FIRST_TRIAL,
            DEF_ALLOW_SUBSCRIPTION_WARNING, DEF_SUB_WARNING_DAYS, true,
            DEF_MAX_DAYS_BORROW, DEF_SUBSCRIPTION_WARNED_ALREADY, DEF_HEARTBEAT_LIFE, DEF_HEARTBEAT_ATTEMPTS, DEF_HEARTBEAT_PERIOD};

    /** Keys of the properties written with their default values and comments. */
    private static final String[] PROPERTY_KEYS = { KEY_LICENSE_SERVER_NAME,
            "license.server.2", "license.server.3", "first.trial", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            "allow.subscription.warning", KEY_SUB_WARNING_DAYS, "allow.license.borrow", //$NON-NLS-1$ //$NON-NLS-2$
            "max.days.borrow.license", "subscription.warned.already", "heartbeat.life", "heartbeat.attempts", "heartbeat.period"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    
    /* Vendor factory classes. */
    private static final String[] VENDOR_FACTORY_CLASSES = new String[] {
        "com.ti.eps.sda.vendor1.SDAVendor1FactoryImpl", //$NON-NLS-1$
    };

    /** The name of the local settings file of product. */
    public static final String SETUP_FILE_NAME = "settings.properties"; //$NON-NLS-1$

    private static SettingPreferences instance;

    /**
     * Get the unique instance.
     *
     * @return Unique instance of <code>SettingPreferences</code>.
     */
    public static synchronized SettingPreferences getInstance()
    {
        // If construction throws, instance stays null. Callers then get null back, and the next
        // call tries again.
        if (instance == null) 
        {
            try
            {
                instance = new SettingPreferences();
            }
            catch(ActivationException e)
            {
                TILogger.logError(SettingPreferences.class.getSimpleName(), e.getError());
            }
        }
        return instance;
    }
    
    /**
     * Instantiates a new setting preferences implementation from the default
     * setup preferences file and loads the stored preferences.
     *
     * @throws ActivationException
     *             thrown if error occurs while reading the preferences file
     */
    public SettingPreferences() throws ActivationException
    {
        // Reads from the default setup folder given by SDAUtil. The two-argument super constructor
        // adds SETUP_FILE_NAME to that folder.
        this(SDAUtil.getSetupPrefsFile());
    }

    /**
     * Creates and loads a setting preference instance from a given file.
     *
     * @param filePath
     *            the file
     * @throws ActivationException
     *             thrown if error occurs while reading the preferences file
     */
    public SettingPreferences(String filePath) throws ActivationException
    {
        super(filePath, SETUP_FILE_NAME);
        // Keys, defaults and comments must be registered before loadPreferences. They are needed
        // if the file has to be created with default content.
        super.setPropertiesValues(PROPERTY_KEYS, DEFAULT_VALUES, DEFAULT_COMMENTS);
        loadPreferences();
    }
    
    /**
     * Fills keyAndComments, which also holds keys that are absent from PROPERTY_KEYS
     * (license.conf, web.portal.activation, license.number). Those keys therefore get a comment
     * but no default entry.
     */
    @Override
    public void initializeKeysAndcommentsMap() {
        keyAndComments.put( "license.conf", //$NON-NLS-1$
                "#Configuration number Used internally by TI-Diagnostics to differentiate between licenses.\n#Values:0 - 12 Default: 0"); //$NON-NLS-1$
        keyAndComments.put( KEY_LICENSE_SERVER_NAME, 
                DESC_LICENSE_SERVER_NAME );
        keyAndComments.put( "license.server.2", //$NON-NLS-1$
                "#Secondary license server in case the primary license server is not available or cannot be contacted." ); //$NON-NLS-1$
        keyAndComments.put( "license.server.3", //$NON-NLS-1$
                "#Tertiary license server in case the primary and secondary license servers are not available or cannot be contacted." ); //$NON-NLS-1$
        keyAndComments.put( "first.trial", //$NON-NLS-1$
                "#Detection of first time trial.\n#Values: True/False Default=False"); //$NON-NLS-1$
        keyAndComments.put( "allow.subscription.warning", //$NON-NLS-1$
                "#Flag to enable client to be warned of pending license expiration. If set to 'YES', user will be warned.\n#Values: YES/NO Default: YES"); //$NON-NLS-1$
        keyAndComments.put( KEY_SUB_WARNING_DAYS, 
                "#The time (in days) prior to license expiration for user to be warned.\n#Range: 1 - 31 Default: 30"); //$NON-NLS-1$
        keyAndComments.put( "allow.license.borrow", //$NON-NLS-1$
                "#Flag to allow license borrowing (local license) when using a concurrent license that has borrowing enabled.\n#Values: YES/NO Default=YES"); //$NON-NLS-1$
        keyAndComments.put( "max.days.borrow.license", //$NON-NLS-1$
                "#The time (in days) the user is allowed to borrow a license when using a concurrent license that has borrowing enabled.\n#Values: 1 - 365 Default=14"); //$NON-NLS-1$
        keyAndComments.put( "subscription.warned.already", //$NON-NLS-1$
                "#Flag to hide the subscription warning dialog displaying remaining active time for a subscription license.\n#Values: True/False Default=False"); //$NON-NLS-1$
        keyAndComments.put( "web.portal.activation", //$NON-NLS-1$
                "#Flag to check if a web portal activation has been started. Possible values: true, false, Yes, No, Y, N. Defaults to: false. Applies to: Local single or subscription licenses."); //$NON-NLS-1$
        keyAndComments.put( "license.number", //$NON-NLS-1$
                "#License number used to activate this software"); //$NON-NLS-1$
    }
    
    /**
     * Loads the contents of the preferences file, populating the
     * <code>preferences</code> hash collection. The file is created if non
     * exists and set with default values.
     *
     */
    @Override
    protected void loadPreferences() {
        try {
            super.loadPreferences();
        } catch (ActivationException e) {
            // Only message code "c01" is taken as a missing file and recovered by writing defaults
            // and reloading. Any other load failure is dropped silently and leaves properties as
            // the superclass left them. The inner handler logs the first exception e, not e1.
            if(e.getMsgCode().equals("c01")){ //$NON-NLS-1$
                TILogger.logInfo(SettingPreferences.class.getSimpleName(), "settings.properties not found, creating properties at: " + this.filepath );                 //$NON-NLS-1$
                createSetupPreferenceDefaultFile();
                try {
                    super.loadPreferences();
                } catch (ActivationException e1) {
                    TILogger.logError(SettingPreferences.class.getSimpleName(), e.getError());
                }
            }
        }
    }
    
    /**
     * Create the setting preference file. If the file already exists it
     * overwrites the content with default value.
     */
    protected void createSetupPreferenceDefaultFile()
    {
        // Passing false to createPropertiesFileWithKeys rewrites the file from the configured
        // keys, defaults and comments. This replaces any existing content.
        PropertiesCreator propertiesCreator = new PropertiesCreator(this);
        propertiesCreator.createPropertiesFileWithKeys(false);
    }
    
    /**
     * Gets the heartbeat life.
     *
     * @return the heartbeat life in milliseconds.
     */
    public int getHeartbeatLife()
    {
    	int heartbeatPeriod = 0;
        try
        {
        	heartbeatPeriod = getInt("heartbeat.life", DEF_HEARTBEAT_LIFE); //$NON-NLS-1$
        }
        catch(ActivationException e)
        {
            TILogger.logError(getClass().getName(), "Error reading properties file",e); //$NON-NLS-1$
        }
        
        //Validate heartbeat value
        if(heartbeatPeriod > 15 || heartbeatPeriod < 3) heartbeatPeriod = DEF_HEARTBEAT_LIFE;
        
        // Converts minutes to milliseconds. For example, the default 15 gives 15 * 60 * 1000 =
        // 900000 ms.
        return  heartbeatPeriod * 60 * 1000;
    }
    
    /**
     * Gets the heartbeat attempts.
     *
     * @return the heartbeat attempts.
     */
    public int getHeartbeatAttempts()
    {
    	int heartbeatAttempts = 0;
        try
        {
        	heartbeatAttempts = getInt("heartbeat.attempts", DEF_HEARTBEAT_ATTEMPTS); //$NON-NLS-1$
        }
        catch(ActivationException e)
        {
            TILogger.logError(getClass().getName(), "Error reading properties file",e); //$NON-NLS-1$
        }
        
        //Validate heartbeat value
        if(heartbeatAttempts > 3 || heartbeatAttempts <= 0) heartbeatAttempts = DEF_HEARTBEAT_ATTEMPTS;
        
        return  heartbeatAttempts;
    }
    
    /**
     * Gets the heartbeat period.
     *
     * @return the heartbeat period in milliseconds.
     */
    public int getHeartbeatPeriod()
    {
    	int heartbeatPeriod = 0;
        try
        {
        	heartbeatPeriod = getInt("heartbeat.period", DEF_HEARTBEAT_PERIOD); //$NON-NLS-1$
        }
        catch(ActivationException e)
        {
            TILogger.logError(getClass().getName(), "Error reading heartbeat period",e); //$NON-NLS-1$
        }
        
        //Validate heartbeat value
        if(heartbeatPeriod > 4 || heartbeatPeriod <= 0) heartbeatPeriod = DEF_HEARTBEAT_PERIOD;
        
        return  heartbeatPeriod * 60 * 1000;
    }
    
    /**
     * Checks if allow server config.
     *
     * @return true, if allow server config
     * @throws ActivationException 
     */
    public boolean isAllowServerConfig() throws ActivationException {
      return getBoolean("allow.server.config", DEF_ALLOW_SERVER_CONFIG); //$NON-NLS-1$
    }

    /**
     * Gets the second license server name.
     *
     * @return the second license server name
     * @throws ActivationException 
     */
    public String getLicenseServer2() throws ActivationException
    {
        return getString( "license.server.2", DEF_LICENSE_SERVER_NAME); //$NON-NLS-1$
    }

    /**
     * Gets the third license server name.
     *
     * @return the third license server name
     * @throws ActivationException 
     */
    public String getLicenseServer3() throws ActivationException
    {
        return getString( "license.server.3", DEF_LICENSE_SERVER_NAME); //$NON-NLS-1$
    }

    /**
     * Gets the license vendor name.
     *
     * @return the license vendor name
     * @throws ActivationException 
     */
    public String getLicenseVendor() throws ActivationException
    {   
        // Always returns the first vendor factory class name, whatever the name of this method
        // suggests.
        return VENDOR_FACTORY_CLASSES[0];
    }

    /**
     * Sets no dirty flag, so isDirty() does not report this change. The value is still written by
     * save().
     */
    public void setLocalLicense( String license ) {
        this.properties.setProperty( "license.number", license ); //$NON-NLS-1$
    }

    public String getLocalLicense() throws ActivationException {
        return getString( "license.number", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Sets the flag to enable client to be warned of pending license expiration.
     * @param allow if true, user will be warned
     */
    public void setAllowSubscriptionWarning(boolean allow)
    {
    	dirty = true;

        // Stored as "Yes"/"No", not true/false. The getBoolean reader is expected to accept both
        // forms.
        this.properties.setProperty("allow.subscription.warning", allow ? "Yes" : "No"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    
    
    /**
     * Gets the flag to enable client to be warned of pending license expiration.
     * @return true if user will be warned
     * @throws ActivationException 
     */
    public boolean isAllowSubscriptionWarning() throws ActivationException
    {
    	return getBoolean("allow.subscription.warning", DEF_ALLOW_SUBSCRIPTION_WARNING); //$NON-NLS-1$
    }
    
    /**
     * Gets if the license can be borrowed when using a concurrent license with borrowing enabled.
     * @return if the license can be borrowed when using a concurrent license with borrowing enabled
     * @throws ActivationException 
     */
    public boolean isAllowBorrowLicense() throws ActivationException
    {
    	return getBoolean("allow.license.borrow", true); //$NON-NLS-1$
    }
    
    /**
     * Sets the flag to transfer license from local to subscription or viceversa.
     * @param checkToMigrate to transfer license from local to subscription or viceversa
     */
    public void setCheckToMigrate(boolean checkToMigrate) {
        dirty = true;
        this.properties.setProperty("check.to.migrate", Boolean.toString(checkToMigrate)); //$NON-NLS-1$
    }
    
    /**
     * Gets the flag to transfer license from local to subscription or viceversa.
     * @return true, it a transfer is needed
     * @throws ActivationException 
     */
    public boolean isCheckToMigrate() throws ActivationException {
        return getBoolean("check.to.migrate",DEF_CHECK_TO_MIGRATE); //$NON-NLS-1$
    }
    
    /**
     * Gets the flag to detect first time trial.
     *
     * @return true if first time running
     */
    public boolean isFirstTrial() throws ActivationException
    {
    	return getBoolean("first.trial", DEF_FIRST_TRIAL); //$NON-NLS-1$
    }

    /**
     * Sets the flag to detect first time trial.
     *
     * @param firstTrial true if first time running
     */
    public void setFirstTrial(boolean firstTrial)
    {
    	dirty = true;

        this.properties.setProperty("first.trial", Boolean.toString(firstTrial)); //$NON-NLS-1$
    }


    /**
     * Gets the license server name.
     *
     * @return the license server name
     * @throws ActivationException 
     */
    public String getLicenseServer() throws ActivationException
    {
        return getString(  KEY_LICENSE_SERVER_NAME,  DEF_LICENSE_SERVER_NAME);
    }

    /**
     * Sets the license server name.
     *
     * @param licenseServer
     *            the new license server name
     */
    public void setLicenseServer( String licenseServer )
    {
        dirty = true;

        this.properties.setProperty(KEY_LICENSE_SERVER_NAME, licenseServer);
    }
    
    public void setSubscriptionWarnedAlready(boolean value){
        dirty = true;
        properties.setProperty("subscription.warned.already", Boolean.toString(value)); //$NON-NLS-1$
    }
    
    /**
     * Sets the days to warn user before license expires
     * @param days
     */
    public void setSubscriptionWarningDays(int days)
    {
    	dirty = true;
        this.properties.setProperty(KEY_SUB_WARNING_DAYS, Integer.toString(days));
    }
    
    /**
     * Gets the days to warn user before license expires
     * @return the days
     * @throws ActivationException 
     */
    public int getSubscriptionWarningDays() throws ActivationException
    {
    	return getInt(KEY_SUB_WARNING_DAYS, DEF_SUB_WARNING_DAYS);
    }
    
    /**
     * Gets the license conf number.
     *
     * @return the license conf number
     * @throws ActivationException 
     */
    public int getLicenseConf() throws ActivationException
    {
        return getInt("license.conf", DEF_LICENSE_CONF); //$NON-NLS-1$
    }
    
    /**
     * Sets the license conf number.
     *
     */
    public void setLicenseConf(int licenseConf) throws ActivationException {
        // Sets no dirty flag, unlike the other setters.
        this.properties.setProperty("license.conf", Integer.toString(licenseConf)); //$NON-NLS-1$
    }
    
    /**
     * Gets the last step finished in the web portal activation process
     *
     * @return the latest step finished
     * @throws ActivationException 
     */
    public int getStepFinished() throws ActivationException
    {   
        return getInt("web.portal.step", DEF_WEB_PORTAL_STEP); //$NON-NLS-1$
    }
    
    /**
     * Sets the last step finished in the web portal activation process
     *
     * @param step
     *            the latest step finished
     */
    public void setStepFinished(int step) throws ActivationException
    {
    	dirty = true;
    	this.properties.setProperty("web.portal.step", Integer.toString(step)); //$NON-NLS-1$
    }
    
    /**
     * Checks if a web portal activation process has been started.
     *
     */
    public boolean isWebPortalActivation() throws ActivationException{
        return getBoolean("web.portal.activation", DEF_WEB_PORTAL_ACTIVATION ); //$NON-NLS-1$
    }
    
    public String[] getLicenseServers() throws ActivationException{
      // The order is fixed as primary, secondary, tertiary. An unset server comes back as the
      // empty default, not as null.
      String[] licenseServers = new String[3];
      licenseServers[0] = getLicenseServer();
      licenseServers[1] = getLicenseServer2();
      licenseServers[2] = getLicenseServer3();
      
      return licenseServers;
  }
    
    /**
     * Sets the status of web portal activation flag
     *
     * @param webPortalActivation
     *            the new web portal activation status 
     */
    public void setWebPortalActivation(boolean webPortalActivation) throws ActivationException{
    	dirty = true;
        properties.setProperty("web.portal.activation", Boolean.toString(webPortalActivation)); //$NON-NLS-1$
    }

    protected void setYesAllowSubscriptionWarning(String value) throws ActivationException {
        dirty = true;
        properties.setProperty("allow.subscription.warning", value); //$NON-NLS-1$
    }
    
    /**
     * Checks if  saving is required.
     * 
     * @return True if the settings has been modiffied.
     */
    public boolean isDirty() {
        return dirty;
    }
    
    /**
     * Saves to disk all modifications.
     * @throws ActivationException thrown if error while writting to disk
     */
    public void save() throws ActivationException {
        // Overwrites the whole file with every property held in memory. The comment text from
        // keyAndComments is not written, and dirty is never reset here.
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try
        {
            fos = new FileOutputStream(filepath);
            bos = new BufferedOutputStream(fos);
            properties.store(bos, " Setting properties"); //$NON-NLS-1$
        }
        catch (ClassCastException e)
        {
            // Every failure is wrapped with code "c01". This is the same code loadPreferences
            // treats as "file not found".
            throw new ActivationException(e,ActivationProcessId.PROPERTIES, "c01", "invalid property type"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (FileNotFoundException e)
        {
            throw new ActivationException(e,ActivationProcessId.PROPERTIES, "c01", "invalid output file"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch(IOException e)
        {
            throw new ActivationException(e,ActivationProcessId.PROPERTIES, "c01", "write failute"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (SecurityException e)
        {
            throw new ActivationException(e,ActivationProcessId.PROPERTIES, "c01", "invalid access permission"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch(Exception e)
        {
            throw new ActivationException(e,ActivationProcessId.PROPERTIES, "c01", e.getMessage()); //$NON-NLS-1$
        }
        finally
        {
            // fos is closed before the bos that wraps it. Buffered bytes not flushed by store
            // could be lost, and closing bos afterwards may then hit an IOException.
            if (fos != null){
                try
                {
                    fos.close();
                }
                catch(IOException e)
                {
                    TILogger.logError(getClass().getName(), "Error closing file stream",e); //$NON-NLS-1$
                }
            }
            if(bos != null){
                try{
                    bos.close();
                }
                catch(IOException e)
                {
                    TILogger.logError(getClass().getName(), "Error closing buffer stream",e); //$NON-NLS-1$
                }
            }
        }
    }
    
    
}

package com.ti.et.sda.properties;

import com.ti.et.sda.activation.ActivationException;
import com.ti.et.utils.SDAUtil;
import com.ti.et.utils.TILogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 *  Rules and utility methods needed to support migration of the old user and admin
 *  license property files.
 *
 */
public class UpgradePropertiesRules
{
    
    private boolean userPropertiesPresent = false;
    private boolean adminPropertiesPresent = false;
    
    private static String fileSeparator = System.getProperty ( "file.separator" ); //$NON-NLS-1$
  
    protected static final String ADMIN_FILE_NAME = "admin-license-prefs.properties"; //$NON-NLS-1$
    
    protected static final String USER_FILE_NAME = "user-license-prefs.properties"; //$NON-NLS-1$
    
    protected static final String RES_FOLDER = "res"; //$NON-NLS-1$

    private Properties userProperties;
    private Properties adminProperties;
    
    /**
     * Include keys from both admin and user settings
     */
    private List<String> mergedKeys;
    
    /**
     * The raw map keeps every merged key and value as read. The populated map keeps only entries
     * whose value is not empty.
     */
    private HashMap<String, String> mergedRawProperties;
    private HashMap<String, String> mergedPopulatedProperties;
    
    
    private static UpgradePropertiesRules instance = null;
    
    public static synchronized UpgradePropertiesRules getInstance(){
        if(instance == null){
            instance = new UpgradePropertiesRules();
        }
        
        return instance;
    }
    
    /**
     * Check if the user properties file is present
     * @return true if present
     */
    public boolean isUserPropertiesPresent(){
        return userPropertiesPresent;
    }
    
    /**
     * Check if the admin properties file is present
     * @return true if present
     */
    public boolean isAdminPropertiesPresent(){
        return adminPropertiesPresent;
    }
    
    /**
     * Copy only the populated settings, {license.number} 
     * from both user and admin files
     * Only {license.number} supported so far
     * @param settings
     */
    public void saveUserAdminPropertiesIntoSettingsFile(SettingPreferences settings){
        /* Only supported property is license number, so far */
        if(mergedPopulatedProperties.containsKey("license.number")){ //$NON-NLS-1$
            settings.setLocalLicense(mergedPopulatedProperties.get("license.number")); //$NON-NLS-1$
            try {
                settings.save();
            } catch (ActivationException e) {
                TILogger.logError(UpgradePropertiesRules.class.getSimpleName() , e.getError());
            }
        }        
    }
    
    /**
     * Private constructor. Loads the settings previously saved in the admin
     * and user license property files and merges them.
     * 
     */
    @SuppressWarnings("nls")
    private UpgradePropertiesRules(){  
        // Both merge maps must exist before the user and admin files are read, because reading
        // them fills the maps.
        mergedKeys = new ArrayList<String>();
        mergedRawProperties = new HashMap<String, String>();
        mergedPopulatedProperties = new HashMap<String, String>();
        
        File userLicensePropertiesFile = new File(SDAUtil.getSharedDataFolder() + fileSeparator + RES_FOLDER + fileSeparator + USER_FILE_NAME);
        
        //USER PROPERTIES        
        if (userLicensePropertiesFile.exists()){
            this.userPropertiesPresent = true;
            this.userProperties = new Properties();   
            // If reading fails, the present flag stays true and the Properties object stays empty
            // or partly loaded. The merge then simply adds fewer keys.
            try (FileInputStream fis = new FileInputStream(userLicensePropertiesFile);
                    BufferedInputStream bis = new BufferedInputStream(fis)) {
                userProperties.load(bis);
            }
            catch(FileNotFoundException e) {
                TILogger.logError(UpgradePropertiesRules.class.getSimpleName(), "user_file not found");//$NON-NLS-1$
            }
            catch (IOException e) {
                TILogger.logError(UpgradePropertiesRules.class.getSimpleName(), "Can't load user properties file.");//$NON-NLS-1$
            }            
        }

         
        //ADMIN PROPERTIES
        File adminLicensePropertiesFile = new File(SDAUtil.getSharedDataFolder() + fileSeparator + RES_FOLDER + fileSeparator + ADMIN_FILE_NAME);                       
        if (adminLicensePropertiesFile.exists()){   
            this.adminPropertiesPresent = true;
            this.adminProperties = new Properties();  

            try (FileInputStream fis = new FileInputStream(adminLicensePropertiesFile);
                    BufferedInputStream bis = new BufferedInputStream(fis)) {
                adminProperties.load(bis);               
            }       
            catch(FileNotFoundException e) {
                TILogger.logError(UpgradePropertiesRules.class.getSimpleName(), "admin_file not found");//$NON-NLS-1$
            }
            catch (IOException e) {
                TILogger.logError(UpgradePropertiesRules.class.getSimpleName(), "Can't load admin properties file.");//$NON-NLS-1$
            }      
                     
        }
        
        // The user file is merged first and the admin file second. For a key present in both
        // files, the admin value overwrites the user value in mergedRawProperties.
        if(userPropertiesPresent){
            getUserPopulatedKeys();
        }
        if(adminPropertiesPresent){
            getAdminPopulatedKeys();
        }
        
        
        
        //Add the merged keys into an hash set to remove the duplications
        HashSet<String> mergedKeysTemp = new HashSet<String>(mergedKeys);
        
        mergedKeys.clear();
        
        mergedKeys.addAll(mergedKeysTemp);
        
        // Must run after both files are merged, because it reads mergedRawProperties.
        populatePopulatedProperties();
    }
    
    /**
     * Populates the hash map <strong>only</strong> with non-null and non-empty properties values. Assumes that merged raw properties and merged keys are already initialized.
     * 
     */
    private void populatePopulatedProperties(){
        for(Map.Entry<String, String> element: mergedRawProperties.entrySet()){
            if(element.getValue() != null && element.getValue().length() > 0){
                mergedPopulatedProperties.put(element.getKey(), element.getValue());
            }
        }
    }
    
    /**
     * Cleans the singleton instance
     */
    protected static void cleanSingletonInstance(){
        // The next getInstance call builds a new instance, which reads both files again.
        instance = null;
    }
    
    /**
     * Collects the keys of the user properties and stores them in an array list
     * @return the keys array list
     */
    protected List<String> getUserPopulatedKeys(){
        List<String> keys = new ArrayList<String>();
                
        for (Map.Entry<Object, Object> entry : userProperties.entrySet()){                      
                // Properties entries are cast to String. A non-String key or value would throw
                // ClassCastException.
                keys.add((String) entry.getKey());
                mergedKeys.add((String) entry.getKey());
                
                putRawProperty(entry);
        }
    
        return keys;
    }
    
    /**
     * Returns the user properties object
     * @return the user properties object
     */
    protected Properties getUserProperties(){
        if(this.userPropertiesPresent)
            return userProperties;
        
        return null;
    }
    
    /**
     * Collects the keys of the admin properties and stores them in an array list
     * @return the keys array list
     */
    protected List<String> getAdminPopulatedKeys(){        
        List<String> keys = new ArrayList<String>();
                
        for (Map.Entry<Object, Object> entry : adminProperties.entrySet()){
            keys.add((String) entry.getKey());
            mergedKeys.add((String) entry.getKey());
            
            putRawProperty(entry);
        }
    
        return keys;
    }

    /**Puts a property to the merged hash map
     * 
     * @param entry
     */
    private void putRawProperty(Map.Entry<Object, Object> entry) {
        mergedRawProperties.put((String) entry.getKey(), (String) entry.getValue());
    }
    
    /**
     * Returns the admin properties object
     * @return the admin properties object
     */
    protected Properties getAdminProperties(){
        if(adminPropertiesPresent)
            return adminProperties;
        return null;
    }
    
    /**
     * Deletes the user properties file
     * @return true if the file was successfully deleted
     */
    protected static boolean deleteUserPropertiesFile(){
        boolean result = false;
        
        File userLicensePropertiesFile = new File(SDAUtil.getSharedDataFolder() + fileSeparator + RES_FOLDER + fileSeparator + USER_FILE_NAME);
        
        // Returns false both when the file is absent and when deletion fails.
        if (userLicensePropertiesFile.exists())
            result = userLicensePropertiesFile.delete();
        
        return result;
    }
    
    /**
     * Deletes the admin properties file
     * @return true if the file was successfully deleted
     */
    protected static boolean deleteAdminPropertiesFile(){
        boolean result = false;
        
        File adminLicensePropertiesFile = new File(SDAUtil.getSharedDataFolder() + fileSeparator + RES_FOLDER + fileSeparator + ADMIN_FILE_NAME);
        
        if (adminLicensePropertiesFile.exists())
            result = adminLicensePropertiesFile.delete();
        
        return result;
    }

    protected List<String> getMergedKeys() {
        return mergedKeys;
    }

    protected HashMap<String, String> getMergedPopulatedProperties() {
        return mergedPopulatedProperties;
    }
    
    protected HashMap<String, String> getMergedRawProperties() {
        return mergedRawProperties;
    }   
}

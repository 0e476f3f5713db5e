/*
 * Adapts a license manager created in the constructor to the LicenseHandler interface, keeping the
 * current license model in one field that most query methods read. loadLicense fills that field
 * from the manager or, for some failure message codes, with a locally built trial, empty or
 * expired-subscription model, and always marks the handler initialized afterwards; a successful
 * releaseLicense clears it again. Until a model exists, the query methods log an error and return
 * false, 0 or null. Failures are logged and sent as ActivationResultEvents, either to the
 * constructor's listener alone or, through fireValidateLicenseResult, to every registered
 * listener.
 */
package com.ti.et.sda.sfnt;

import com.sfnt.rms.exception.LicenseEnforcementException;
import com.ti.et.sda.activation.ActivationException;
import com.ti.et.sda.activation.ActivationListener;
import com.ti.et.sda.activation.ActivationResultEvent;
import com.ti.et.sda.license.LicenseHandler;
import com.ti.et.sda.license.model.SDAEmptyLicense;
import com.ti.et.sda.license.model.SDALicense;
import com.ti.et.sda.license.model.SDASingleLicense;
import com.ti.et.sda.license.model.SDATrialLicense;
import com.ti.et.sda.product.ProductInfo;
import com.ti.et.sda.properties.SettingPreferences;
import com.ti.et.utils.TILogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SafenetLicense implements LicenseHandler
{
	/**
	 * Current license model; null until loadLicense succeeds or builds a fallback, and set back to
	 * null by a successful releaseLicense.
	 */
	private SDALicense license;
	private SDALicenseMgr licenseMgr;
	/**
	 * Listener given at construction; most error paths notify only this one, while
	 * addLicenseToFile notifies the whole listeners list.
	 */
	private ActivationListener listener;
	/**
	 * Volatile so a value written by loadLicense is seen by other threads that poll isInitialized.
	 */
	private volatile boolean initialized = false;
	/**
	 * Holds the constructor listener plus any added through addListener; a listener added twice is
	 * notified twice.
	 */
	private final List<ActivationListener> listeners = new ArrayList<>();
	
	public SafenetLicense(ActivationListener listener, RMSInitialization initialize)
	{
		this.listener = listener;
		this.listeners.add(this.listener);
		// The manager gets the same listener and the feature name from ProductInfo, and every
		// manager-backed method below works through this instance.
		licenseMgr = new SDAVendor1Impl(ProductInfo.getFeatureName(), listener, initialize);
	}

	@Override
	public long getLicenseRemainingDays()
	{
		if (license != null)
		{
			// Reports the trial period stored in the model, which is 0 for the fallback trial
			// built by setTrialLicense.
			return license.getTrialPeriod();
		}
		else
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized");
			return 0;
		}
	}

	@Override
	public boolean isActiveLicense()
	{
		if (license != null)
		{
			return license.isActive();
		}
		else
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized");
			return false;
		}
	}

	@Override
	public boolean isLicenseWriteable()
	{
		try
		{
			return licenseMgr.isLicenseWriteable();
		}
		catch (ActivationException e)
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), e.getError());

			// Throw an event to the GUI
			listener.validateLicenseResult(new ActivationResultEvent(e.getMsgCode()));
			return false;
		}
	}

	@Override
	public boolean isTrialLicense()
	{
		if (license != null)
		{
			return license.isTrial();
		}
		else
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized");
			return false;
		}
	}
	
	@Override
	public boolean isConcurrentLicense()
	{
		if (license != null)
		{
			return license.isConcurrent();
		}
		else
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized");
			return false;
		}
	}

	@Override
	public String getLicenseNumber()
	{
		String seatnumber = "";	
		try 
		{
			String serialNumber = SettingPreferences.getInstance().getLocalLicense();
			//
			// Make sure that the serial number follows a strict format: 5 chars, a dash, 5 chars, dash,
			// 5 chars, dash, 5 chars, dash, 5 chars, dash, 6 chars
			//
	
			Pattern p = Pattern.compile("^(\\w{5}-){5}(\\w{6})$");
			// With both anchors, find() only succeeds when the whole value matches, e.g. a
			// 36-character value such as ABCDE-FGHIJ-KLMNO-PQRST-UVWXY-ZABCDE; an empty stored
			// value fails without a warning, and any failure leaves the empty string as the
			// result.
			Matcher m = p.matcher(serialNumber);
			if (m.find())
			{
				seatnumber = serialNumber;
			} 
			else
			{
				if (!serialNumber.isEmpty())
					TILogger.logWarning(SafenetLicense.class.getSimpleName(), "License Number found but it doesn't match a valid serial number format");
			}
		} 
		catch (ActivationException e)
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized");
		}
		return seatnumber;				
	}

	@Override
	public boolean isSubscriptionLicense()
	{
		if (license != null)
		{
			return license.isSubscription();
		}
		else
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized");
			return false;
		}
	}

	@Override
	public boolean isGraceLicense()
	{
		if (license != null)
		{
			return license.isGrace();
		}
		else
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized");
			return false;
		}
	}

	@Override
	public boolean isPerpetualLicense()
	{
		if (license != null)
		{
			return license.isPermanent();
		}
		else
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized");
			return false;
		}
	}
	
	@Override
	public boolean isCompanionLicense()
	{
		if (license != null)
		{
			return license.isCompanion();
		}
		else
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized");
			return false;
		}
	}
	
	@Override 
	public boolean isBorrowLicense()
	{
		return false;
	}

	@Override
	public boolean initializeLicense()
	{
		try
		{
			// Returns true only when the manager initializes without an ActivationException; on
			// failure the constructor listener receives the message code instead.
			licenseMgr.initialize();
			return true;
		} 
		catch (ActivationException e)
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), e.getError());
			listener.validateLicenseResult(new ActivationResultEvent(e.getMsgCode()));
		}
		return false;
	}

	@Override
	public void shutdownLicense()
	{
		try
		{
			licenseMgr.shutdown();
		} 
		catch (ActivationException e)
		{
			// Error code 133 is only logged as a warning
			if (133 == ((LicenseEnforcementException) e.getCause()).getErrorCode())
			{
				TILogger.logWarning(SafenetLicense.class.getSimpleName(), e.getError());
			}
			else
			{
				TILogger.logError(SafenetLicense.class.getSimpleName(), e.getError());
			}

			// Throw an event to the GUI
			listener.validateLicenseResult(new ActivationResultEvent(e.getMsgCode()));
		}
	}
	
	@Override
	public void loadLicense()
	{
		try
		{
			// On an ActivationException the model keeps its previous value unless the message code
			// is one of those handled below.
			license = licenseMgr.loadLicense();
		} 
		catch (ActivationException e)
		{
			// If no license turn into trial 
			boolean setupDefaultLicense = false;
			// c18 installs a zero-day trial and is the only code whose event status becomes
			// IGNORE.
			if (e.getMsgCode().equalsIgnoreCase("c18"))
			{
				setupDefaultLicense = true;
				setTrialLicense();
			}
			
			boolean licenseNotLoaded = false;
			// c14 installs an empty model so later queries no longer hit the null checks, yet it
			// is still reported as an activation error.
			if (e.getMsgCode().equalsIgnoreCase("c14"))
			{
				licenseNotLoaded = true;
				license = new SDAEmptyLicense();
			}
			
			// These five codes, together with c14, select ACTIVATION_ERROR in the status choice
			// below.
			boolean activationError = e.getMsgCode().equalsIgnoreCase("c01")
									   || e.getMsgCode().equalsIgnoreCase("c03")
									   || e.getMsgCode().equalsIgnoreCase("c11")
									   || e.getMsgCode().equalsIgnoreCase("c17")
									   || e.getMsgCode().equalsIgnoreCase("c25");
			// Handle the expired license case
			if (e.getMsgCode().equalsIgnoreCase("c02"))
			{
				// c02 builds an active subscription model of type SDASingleLicense whose
				// expiration date is 100 milliseconds after the epoch, so the date lies in the
				// past.
				license = new SDASingleLicense();
				license.setSubscription(true);
				license.setActive(true);
				Date date = new Date(100);
				license.setExpirationDate(date);
			}
			
			if (e.getMsgCode().equalsIgnoreCase("c24"))
			{
				// c24 also installs the zero-day trial, but unlike c18 its event keeps the
				// LICENSE_ERROR status.
				setTrialLicense();
			}
			
			TILogger.logError(SafenetLicense.class.getSimpleName(), e.getError());

			// Throw an event to the GUI
			
			ActivationResultEvent.StatusCode statusCode = ActivationResultEvent.StatusCode.LICENSE_ERROR;
			// Any code not singled out above, including c02 and c24, is sent with the
			// LICENSE_ERROR status.
			if (setupDefaultLicense)
			{
				statusCode = ActivationResultEvent.StatusCode.IGNORE;
			}
			else if (activationError || licenseNotLoaded)
			{
				statusCode = ActivationResultEvent.StatusCode.ACTIVATION_ERROR;
			}
			listener.validateLicenseResult(new ActivationResultEvent(e.getMsgCode(), statusCode));
		}
		finally
		{
			// Runs after success and after every caught failure, so isInitialized turns true once
			// a load has been attempted, not only when it worked.
			setInitialized(true);
		}
	}
	
	protected String retrieveSerialNumberFromMALLicense(String maleLicenseContent, String lsLicenseFeatureName) 
	{
		// Stays null when no manager exists; otherwise holds whatever the manager derives from the
		// given content and feature name.
		String lsHUALServiceSerialNumber = null;
		if ((licenseMgr != null))
		{
			lsHUALServiceSerialNumber = licenseMgr.retrieveSerialNumberFromMALLicense(maleLicenseContent, lsLicenseFeatureName); 
		}
		else
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized"); 
		}
		return lsHUALServiceSerialNumber;		
	}
	
	/**
	 * Set the trial license
	 */
	private void setTrialLicense()
	{
		// Replaces any current model with a trial of zero days, which getLicenseRemainingDays then
		// reports.
		license = new SDATrialLicense();
		license.setTrialPeriod(0);
	}
	
	@Override
	public boolean isSubscriptionLicenseExpiring(int days)
	{
		if (license != null)
		{
			return license.isExpiring(days);
		}
		else
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized");
			return false;
		}
		
	}

	@Override
	public Date getExpirationDate()
	{
		if (license != null)
		{
			return license.getExpirationDate();
		}
		else
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized");
			return null;
		}
	}

	@Override
	public boolean isExpired()
	{
		if (license != null)
		{
			return license.isExpired();
		}
		else
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized");
			return false;
		}
	}
	
	/**
	 * Returns true if the license is single seat or computer locked.
	 * 
	 */
	@Override
	public boolean hasSingleLicense()
	{
		if (license != null)
		{
			return license.isSingleSeat();
		}
		else
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized");
			return false;
		}
	}
	
	/**
	 * @return True, if the license is a volume license
	 */
	@Override
	public boolean hasVolumeLicense()
	{
		if (license != null)
		{
			return license.isVolume();
		}
		else
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), "License not initialized");
			return false;
		}
	}
	
	/**
	 * Release the license
	 */
	@Override
	public void releaseLicense()
	{
		try
		{
			licenseMgr.releaseLicense();
			// The model is cleared only after the manager releases successfully; on failure the
			// old model stays readable.
			license = null;
		} 
		catch (ActivationException e)
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), e.getError());

			// Throw an event to the GUI
			listener.validateLicenseResult(new ActivationResultEvent(e.getMsgCode(), ActivationResultEvent.StatusCode.LICENSE_ERROR));
		}
	}
	
	/**
	 * Add the license entry and save the preferences
	 */
	@Override
	public boolean addLicenseToFile(final String file)
	{
		// Default message code, kept for an ActivationException and for enforcement codes with no
		// mapping.
		String msgCode = "A0";
		try
		{
			licenseMgr.addLicense(file);
			// Preferences are saved only after the manager accepted the file.
			com.ti.et.sda.properties.SettingPreferences.getInstance().save(); // Save Preference
			return true;			
		}
		catch (ActivationException e3)
		{
			TILogger.logError(SafenetLicense.class.getSimpleName(), e3.getMessage());
			fireValidateLicenseResult(new ActivationResultEvent(msgCode, ActivationResultEvent.StatusCode.LICENSE_ERROR));
			return false;
		}
		catch (LicenseEnforcementException e)
		{
			// Map the enforcement error code to a message code
			int errorStatusCode = e.getErrorCode();
			// Known enforcement codes map to message codes, e.g. 93 gives A18 and 150 gives A10;
			// an unmapped value such as 7 is logged and falls back to A0.
			switch (errorStatusCode)
			{
			case 5:
				msgCode = "A5";
				break;
			case 93:
				msgCode = "A18";
				break;
			case -939519987:
				msgCode = "S30";
				break;
			case 165:
				msgCode = "S27";
				break;
			case 150:
				msgCode = "A10";
				break;
			default:
				TILogger.logError(SafenetLicense.class.getSimpleName(), "Error status code is:" + errorStatusCode);
				msgCode = "A0";
			}
			TILogger.logError(SafenetLicense.class.getSimpleName(), e.getMessage());
			fireValidateLicenseResult(new ActivationResultEvent(msgCode, ActivationResultEvent.StatusCode.LICENSE_ERROR));
			return false;
		}
	}

	@Override
	public boolean isInitialized()
	{
		return initialized;
	}
	
	/**
	 * Public, so code outside loadLicense can also set or reset the flag that isInitialized
	 * reports.
	 */
	public void setInitialized(boolean initialized)
	{
		this.initialized = initialized;
	}

	@Override
	public String getLockingCodeString(boolean uselockver3)
	{
		return licenseMgr.getLockingCodeString(uselockver3);
	}

	@Override
	public boolean hasMacAddress()
	{
		return licenseMgr.hasMacAddress();
	}
	
	@Override
	public boolean isRunningOnVM() 
	{
		if(licenseMgr != null)
		{
			return licenseMgr.isRunningOnVM(); 
		}
		return false;
	}

	@Override
	public boolean isConnectedToServer() 
	{
		if(licenseMgr != null)
		{
			return licenseMgr.isConnectedToServer(); 
		}
		return false;
	}
	
	@Override
	public boolean isChineseLicense()
	{
		if(licenseMgr != null)
		{
			return licenseMgr.isChineseLicense();
		}
		return false;
	}

	@Override
	public int getLicenseHandle() 
	{
		return licenseMgr.getLicenseHandle();
	}

	@Override
	public void addListener(ActivationListener aListener) 
	{
		this.listeners.add(aListener);
	}

	@Override
	public void removeListener(ActivationListener aListener) 
	{
		this.listeners.remove(aListener);
	}
	
	@Override
	public void fireValidateLicenseResult(ActivationResultEvent aEvent)
	{
		// Walks the list from last to first, so the latest listener hears first, and a listener
		// that removes itself during its callback only shifts entries already visited.
		for (int x = listeners.size() - 1; x >= 0; --x)
		{
			listeners.get(x).validateLicenseResult(aEvent);
		}
	}
}

package com.ti.et.sda.verifier;

import com.ti.et.utils.TILogger;

import java.net.URL;
import java.net.URLClassLoader;
import java.security.PublicKey;
import java.security.cert.Certificate;

/**
 * Simple Class Loader Extension of URLClassLoader to check for a signed class.
 * 
 */
public final class SDAVerificationClassLoader extends URLClassLoader {
    /**
     * Static, so every instance checks against the key passed to the most recently constructed
     * loader.
     */
    private static PublicKey verificationKey = null;

    /**
     * Public Constructor.
     * 
     * @param pkey
     *            The {@link PublicKey} for verifying classes.
     */
    public SDAVerificationClassLoader(final PublicKey pkey) {
        // This loader has no URLs of its own, so every lookup goes to the loader that loaded this
        // class.
        super(new URL[0], SDAVerificationClassLoader.class.getClassLoader());
        verificationKey = pkey;
    }

    /**
     * Loads the class through the parent loader and checks that classes of
     * the com.ti.et packages are signed with the verification key.
     * 
     * @param name
     *            The class to check.
     * @param resolve
     *            Not used.
     * @return Class The loaded Class.
     * @throws ClassNotFoundException
     *             Class was not found nor verified.
     */
    @Override
    public synchronized Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
        Class<?> clsNew;
        try {
            // A class already recorded for this loader is returned without its signers being
            // checked again.
            clsNew = findLoadedClass(name);

            if (clsNew != null) {
                return clsNew;
            }

            // attempt to load it now
            clsNew = getParent().loadClass(name);
            if (clsNew == null) {
                TILogger.logError(SDAVerificationClassLoader.class.getName(), "Error loading class " + name);
                throw new ClassNotFoundException();
            }

            // Only names starting with com.ti.et need a valid signer; all other classes are
            // returned unchecked.
            if (name.startsWith("com.ti.et")) {
                TILogger.logDetail(this.getClass().getName(), "trying to verify (" + name + ")");
                boolean isSigned = false;
                // see if it is signed properly
                final Object[] certs = clsNew.getSigners();
                if (certs != null) {
                    for (final Object cert : certs) {
                        try {
                            // Will throw various exceptions if verification
                            // failed.
                            ((Certificate) cert).verify(verificationKey);

                            isSigned = true;
                            break;
                        }
                        catch (final Exception e) {
                            // try the next signer
                        }
                    }
                }
                else {
                    TILogger.logError(SDAVerificationClassLoader.class.getName(), "signers's certificate is empty.");
                }

                // Reached with isSigned false both when no signer verified and when there were no
                // signers at all.
                if (!isSigned) {

                    TILogger.logError(SDAVerificationClassLoader.class.getName(), "Error verifying class "
                            + clsNew.getName());
                    throw new ClassNotFoundException("Class not signed");
                }
            }

            // Class found and verification should have succeeded
            TILogger.logDetail(this.getClass().getName(), "Success -- Class loaded and verified." + name);
            return clsNew;
        }
        catch (final Exception e) {
            TILogger.logError(SDAVerificationClassLoader.class.getName(), "Error loading class " + name);
            TILogger.logError(SDAVerificationClassLoader.class.getName(), e.getMessage());
            throw new ClassNotFoundException();
        }
    }

}

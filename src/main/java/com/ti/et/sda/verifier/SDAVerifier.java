package com.ti.et.sda.verifier;

import com.ti.et.utils.TILogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Verify SDA classes.
 * 
 */
public final class SDAVerifier {
    /**
     * The keystore is looked up at <directory of code location>/ks/sda-dist.store.
     */
    protected static final String KS_PATH_NAME = "ks";
    protected static final String KS_FILE_NAME = "sda-dist.store";
    protected static final String CERT_ALIAS = "ca";
    private static final String CLASS_EXTENSION = ".class";
    /**
     * This list is static and is appended to on every verifyClasses call, so repeated calls add
     * duplicates. The match result stays the same.
     */
    private static final List<String> skippedNames = new ArrayList<>();
    private final List<String> classpathEntries;
    /**
     * Only resolveKSPath sets this, and verifyClasses resolves classpath entries against it.
     */
    private Path basePath;

    /**
     * Constructor.
     * 
     * @param classpathEntries
     *            The classpath entries.
     */
    public SDAVerifier(final List<String> classpathEntries) {
        this.classpathEntries = classpathEntries;
    }

    /**
     * Hook method to provide the path to the keystore.
     * 
     * @return String containing path for the KS or empty
     */
    protected String resolveKSPath() {

        // The result stays empty when the code location does not exist or the keystore file is
        // absent.
        String path = "";
        try {
            // For a jar the location is the jar file itself, so its parent is the directory that
            // holds it.
            final Path targetLocPath = Paths.get(SDAVerifier.class.getProtectionDomain().getCodeSource().getLocation().toURI());

            if (targetLocPath != null && Files.exists(targetLocPath, LinkOption.NOFOLLOW_LINKS)) {
                // This is set whenever the location exists, even if no keystore is found below it.
                basePath = targetLocPath.getParent();
                // KS location: ks folder next to the code location
                final Path ksPath = basePath != null ? basePath.resolve(KS_PATH_NAME).resolve(KS_FILE_NAME) : null;
                if (ksPath != null && Files.exists(ksPath, LinkOption.NOFOLLOW_LINKS)) {
                    path = ksPath.toString();
                }
            }
        }
        catch (final URISyntaxException e) {
            TILogger.logError(SDAVerifier.class.getName(), "Error loading the ks store: " + e.getMessage());
        }
        return path;
    }

    /**
     * Verify the classes present in the jars of the classpath entries,
     * resolved against the code location directory. If any class can't be
     * loaded in the class verification loader a {@link SecurityException} is
     * thrown.
     * 
     * @throws SecurityException
     *             On any verification problem. The underlying problem, where
     *             there is one, is chained in the {@link Throwable#getCause()}
     *             property.
     */
    public void verifyClasses() throws SecurityException {
        try {
            TILogger.logInfo(this.getClass().getName(), "Load and verify SDA classes");
            // now build the verification class loader and
            // actually verify the activation jar
            final PublicKey verificationKey = getPublicKeyByAlias(resolveKSPath(), CERT_ALIAS);
            final SDAVerificationClassLoader sdaCL = (SDAVerificationClassLoader) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                @Override
                public Object run() throws Exception {
                    return new SDAVerificationClassLoader(verificationKey);
                }
            });

            // setup a list of classes to skip
            skippedNames.add("com.ti.utils");
            skippedNames.add("com.ti.util");
            skippedNames.add("com.ti.et.lb.actions.LBActionOpenFile");
            skippedNames.add("IAssessmentAnalysisTool");
            skippedNames.add("com.ti.eps.nav.hostlink");

            final List<Path> paths = new ArrayList<>();

            for (final String entry : classpathEntries) {

                // Entries are resolved relative to the directory holding the code location. An
                // absolute entry replaces that directory, following Path.resolve.
                final Path cpPath = basePath.resolve(entry);

                if (cpPath != null && Files.exists(cpPath, LinkOption.NOFOLLOW_LINKS)) {
                    TILogger.logDetail(this.getClass().getName(), "adding classpath entry for:" + cpPath.toString());
                    paths.add(cpPath);
                }
                else if (cpPath == null) {
                    TILogger.logError(this.getClass().getName(), "Unable to add classpath entry");
                }
                else {
                    TILogger.logError(this.getClass().getName(), "Unable to add classpath entry for: " + cpPath.toString());
                }

            }

            // Missing entries are only logged. Verification fails here only when none of them
            // exist.
            if (paths.isEmpty()) {
                throw new SecurityException("jar classpath entry is not found.");
            }
            for (final Path path : paths) {

                try (JarFile jar = new JarFile(path.toFile());) {
                    TILogger.logDetail(this.getClass().getName(), "----- Verifying  " + jar.getName());
                    final Enumeration<JarEntry> e = jar.entries();
                    while (e.hasMoreElements()) {
                        final JarEntry entry = e.nextElement();
                        // For example, "com/ti/et/a/B.class" becomes "com.ti.et.a.B".
                        final String name = entry.getName().replace('/', '.').replaceAll("\\.class$", "");

                        // skip over nested classes and non CL files in the zip
                        if (entry.isDirectory() || !entry.getName().toLowerCase().endsWith(CLASS_EXTENSION) || name.contains("$")) {
                            continue;
                        }
                        // skip over classes on the skip list
                        if (isSkipped(name)) {
                            TILogger.logDetail(this.getClass().getName(), "skipping --->" + name);
                            continue;
                        }
                        // now try to verify the signature for each class
                        TILogger.logDetail(this.getClass().getName(), "verifying --->" + name);
                        try {
                            // A class that fails verification surfaces as a
                            // ClassNotFoundException, which ends the whole run with a
                            // SecurityException.
                            sdaCL.loadClass(name, false);
                        }
                        catch (final NoClassDefFoundError ex) {
                            TILogger.logDetail(this.getClass().getName(), "Unable to link dependencies imported by class: " + name);
                        }
                    }
                }
                catch (final IOException ex) {
                    TILogger.logDetail(this.getClass().getName(), "JarFile not found. Unable to load from: " + path);
                    throw new SecurityException(ex);
                }

            }

        }
        catch (final CertificateException ce) {
            TILogger.logError(this.getClass().getName(), "Class failed verification: " + ce.getMessage());
            throw new SecurityException(ce);
        }
        catch (final PrivilegedActionException pae) {
            TILogger.logError(this.getClass().getName(), "Error opening/closing InputStream." + pae.getMessage());
            throw new SecurityException(pae);
        }
        catch (final ClassNotFoundException nfe) {
            TILogger.logError(this.getClass().getName(), "Class not found: " + nfe.getMessage());
            throw new SecurityException(nfe);
        }
        catch (final IOException ioe) {
            TILogger.logError(this.getClass().getName(), "Error obtaining the Public Key certificate. " + ioe.getMessage());
            throw new SecurityException(ioe);
        }

    }

    /**
     * Checks whether the class is one of the skipped names, lies in a skipped package, or has a
     * skipped simple name.
     * 
     * @param name
     *            The class name.
     * @return true if the class is to be skipped.
     */
    private static boolean isSkipped(final String name) {
        boolean skip = false;
        for (final String skippedName : skippedNames) {
            if (name != null && (name.equals(skippedName) || name.startsWith(skippedName + ".") || name.substring(name.lastIndexOf('.') + 1).equals(skippedName))) {
                skip = true;
                break;
            }
        }

        return skip;
    }

    /**
     * Retrieves <code>PublicKey</code> given an alias in the Keystore.
     * 
     * @param path
     *            Path of the Keystore file
     * @param alias
     *            Alias in the Keystore of the <code>Public Key</code> we are
     *            after
     * @return Public key corresponding to the alias passed in
     * @throws CertificateException
     *             On security errors or if no key is found for the alias
     * @throws IOException
     *             On file errors
     */
    protected PublicKey getPublicKeyByAlias(final String path, final String alias) throws CertificateException, IOException {
        PublicKey pubKey = null;
        TILogger.logDetail(this.getClass().getName(), "Loading from path: " + path);
        TILogger.logDetail(this.getClass().getName(), "Get public key for alias");
        if (alias == null || alias.length() == 0) {
            throw new IllegalArgumentException("alias must be specified");
        }

        // open the keystore
        FileInputStream istream = null;
        final KeyStore ks;
        try {
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // With a null password, load skips the integrity check, but the certificates can still
            // be read.
            final char[] chars = null;
            // note: last param is null so there is no integrity check. We use
            // only the public keys from keystore
            istream = new FileInputStream(path);
            ks.load(istream, chars);
        }
        catch (final Exception e) {
            final String msg = "Invalid keystore";
            throw new CertificateException(msg, e);
        }
        finally {
            if (istream != null) {
                istream.close();
            }
        }
        Certificate crt;
        try {
            crt = ks.getCertificate(alias);

            if (crt != null) {
                final PublicKey pk = crt.getPublicKey();
                if (pk != null) {
                    pubKey = pk;
                    TILogger.logDetail(this.getClass().getName(), "Public key for alias: " + pubKey);

                }
            }
            // This covers both an unknown alias and a certificate that yields no key.
            if (pubKey == null) {
                throw new CertificateException("Certificate not found for alias");
            }

            return pubKey;
        }
        catch (final KeyStoreException kse) {
            final String msg = "Invalid keystore";
            throw new CertificateException(msg, kse);
        }
    }
}

/*
 * Tests ActivationMessageUtils against the testmessages bundle: nested keys, a missing nested key,
 * a literal dollar sign, absent keys that give DEFAULT_MSG or mnemonic 0, argument formatting,
 * word wrapping and hex file names. It also checks two SDAUtil values read from bundles.
 */
package com.ti.et.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessagesTest {

	@Test
	public void messagesAreLookedUpWithTheirNestedMessages() {
		// The bundle must be loaded before any lookup; the lookups below read from it.
		ActivationMessageUtils.loadBundle("com.ti.et.utils.testmessages");

		assertEquals("One and Two", ActivationMessageUtils.lookupMessage("both"));
		assertEquals("[One and Two]", ActivationMessageUtils.lookupMessage("nested"));
		// A nested key that cannot be found is replaced by ###!.
		assertEquals("###!", ActivationMessageUtils.lookupMessage("missingNested"));
		assertEquals("Costs $5 each", ActivationMessageUtils.lookupMessage("cost"));
		assertEquals(ActivationMessageUtils.DEFAULT_MSG, ActivationMessageUtils.lookupMessage("absent"));
		assertEquals("Hello Ann, you have 3 days",
				ActivationMessageUtils.formatMessage("greeting", new Object[] { "Ann", 3 }));
		// The mnemonic is a char; an absent key gives 0.
		assertEquals('O', ActivationMessageUtils.lookupMnemonic("first"));
		assertEquals(0, ActivationMessageUtils.lookupMnemonic("absent"));
	}

	@Test
	public void longTextIsWrappedAtBlanks() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 30; i++) {
			text.append("word").append(i).append(' ');
		}
		String wrapped = ActivationMessageUtils.wordWrap(text.toString().trim());

		String[] lines = wrapped.split("\n");
		assertTrue(lines.length > 1);
		for (String line : lines) {
			// No wrapped line may be longer than 101 characters.
			assertTrue(line, line.length() <= 101);
		}
		// Removing every newline gives back the input, so wrapping only adds newlines and keeps
		// each blank.
		assertEquals(text.toString().trim(), wrapped.replace("\n", ""));
	}

	@Test
	public void hexFileNamesAreDecodedFourDigitsEachCharacter() {
		// Four hex digits make one character, so 16 digits give 4 characters.
		assertEquals("A\u00ffb\u4e2d", ActivationMessageUtils.decodeHexFilenameString("004100ff00624e2d"));
	}

	@Test
	public void purchaseTextAndLibraryVersionComeFromTheBundles() {
		String purchase = SDAUtil.getPurchaseURL();
		// The purchase text carries a day count, here 0 days left.
		assertTrue(purchase, purchase.contains("(0 days left)"));
		assertFalse(SDAUtil.getLibraryVersion().equals("5.2.0.666"));
		// The version must start with three dot-separated numbers, and it must not be 5.2.0.666.
		assertTrue(SDAUtil.getLibraryVersion().matches("\\d+\\.\\d+\\.\\d+.*"));
	}
}

/*
 * Wraps native cipher, hash and RSA calls made through JNIMethod with argument checks, and packs
 * each outcome into a CryptEntity whose code is either a fixed error number or the native result
 * number. Each crypto entry point first runs activateOperation. That method reads the static
 * IConst.activateFlag and, when the flag is unset and no stored activation equals 1, calls
 * activate over the network. activate and getCertificate both collect terminal info, pass it
 * through the RSA segmenting step and post it as JSON via netWork. On a "200"/"success" reply they
 * either record activation or store the returned certificates in SQLite. Per-instance state is the
 * isFrag flag, which guards the native library path, and the last HTTP response, kept in result.
 */
package com.syvovio.handler.impl;

import android.content.Context;

import com.syvovio.common.IConst;
import com.syvovio.entity.CertificateEntity;
import com.syvovio.entity.CryptEntity;
import com.syvovio.handler.api.CheckSignApi;
import com.syvovio.util.Base64Utils;
import com.syvovio.util.CertificateAnalysisUtils;
import com.syvovio.util.HttpRequestUtil;
import com.syvovio.util.JNIMethod;
import com.syvovio.util.RSAUtil;
import com.syvovio.util.Result;
import com.syvovio.util.SQLiteUtil;
import com.syvovio.util.TerminalInfoUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CheckSign implements CheckSignApi {
	public static final String TAG = "CheckSign";
	/**
	 * Set by the first initFragPath call on this instance; later calls skip ch_setSoPath.
	 */
	private boolean isFrag = false;
	/**
	 * Last response body written by netWork's worker thread. It is shared by every netWork call on
	 * this instance and kept between calls.
	 */
	private String result = null;

	/**
	 * Once the process-wide flag is true, callers skip both SQLite and the network. A missing
	 * stored value, or any value other than 1, leads to activate, which blocks on an HTTP post.
	 * This runs before each caller checks its own arguments.
	 */
	private void activateOperation(Context context) {
		if (!IConst.activateFlag) {
			if (SQLiteUtil.queryActivate(context) != null
					&& 1 == SQLiteUtil.queryActivate(context))
				IConst.activateFlag = true;
			else
				activate(context);

		}
	}

	// The last 4 bytes hold the plain length (big-endian); the ciphertext
	// must be that length padded to the cipher block size plus those 4 bytes.
	private boolean checkEncrypt(byte[] stringtodeal, String algorithm) {
		int stringtodealLength = stringtodeal.length;
		// Each byte is widened to char, which sign-extends negatives, and % 256 keeps the low 8
		// bits as an unsigned value. For example, byte -16 becomes char 0xFFF0, and 65520 % 256 =
		// 240. A trailer of 00 00 01 02 gives 1*256 + 2 = 258. Callers pass at least 12 bytes, so
		// the four indexes are always in range.
		int inputLength = (char) (stringtodeal[stringtodealLength - 1]) % 256
				+ (char) (stringtodeal[stringtodealLength - 2]) % 256 * 256
				+ (char) (stringtodeal[stringtodealLength - 3]) % 256 * 65536
				+ (char) (stringtodeal[stringtodealLength - 4]) % 256
				* 16777216;
		// A declared length larger than the whole buffer is rejected before any block arithmetic.
		if (inputLength > stringtodealLength) {
			return false;
		}
		// Blowfish and TEA share the 8-byte block rule here.
		if (algorithm.equals("blowfishDecrypt")
				|| algorithm.equals("teaDecrypt")) {
			if (inputLength % 8 == 0) {
				if (stringtodealLength == inputLength + 4) {
					return true;
				}
			} else {
				// A length not on a block boundary rounds up to the next whole block. Declared 5
				// gives (0 + 1) * 8 + 4 = 12 bytes expected; declared 8 takes the branch above and
				// also expects 12.
				int result = (int) ((inputLength / 8 + 1) * 8 + 4);
				if (result == stringtodealLength) {
					return true;
				}
			}
		} else if (algorithm.equals("aesDecrypt")) {
			if (inputLength % 16 == 0) {
				if (stringtodealLength == inputLength + 4) {
					return true;
				}
			} else {
				// AES uses 16-byte blocks. Declared 10 gives (0 + 1) * 16 + 4 = 20, and declared
				// 16 needs exactly 16 + 4 = 20.
				int result = (int) ((inputLength / 16 + 1) * 16 + 4);
				if (result == stringtodealLength) {
					return true;
				}
			}
		}
		// Any other algorithm string, or a length mismatch, ends here as false, which callers
		// report as 12817.
		return false;
	}

	// Processes the input in 117-character segments with the RSA public key
	// and returns the joined output as Base64.
	private String encryptActiveOrGetCertificate(String stringtodeal) {
		String segmentDecrypt = "";
		List<byte[]> list = new ArrayList<byte[]>();
		try {

			// n is the length divided by 117, rounded up. For 250 characters, 250 / 117 = 2
			// remainder 16, so n = 3. For 50 characters n = 1. An empty string gives n = 0: no RSA
			// calls are made and the result is Base64 of an empty array. A null input throws from
			// length(), which none of the catch clauses take, so it reaches the caller.
			int a = stringtodeal.length() % 117;
			int n;
			if (a == 0) {
				n = stringtodeal.length() / 117;
			} else {
				if (stringtodeal.length() / 117 == 0) {
					n = 1;
				} else if (stringtodeal.length() % 117 != 0) {
					n = stringtodeal.length() / 117 + 1;
				} else
					n = 0;
			}
			String publicKey175kString = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDqAiWqHwXYxWGU3vMhK+tOfTDP8RkdH6EneWy2V2pM+a1fMLRkMhdOwBavhhw6fMlTbVmjKoh5QVJkL9A2p5s6ASPykKyZ9sKWo3P3jm4Mpvl0C6mQen9TnPSYI3TGuR6dkIrFpohjjr6Ye9SN44hp74aESr2Xe7I7vLaxBGyBpQIDAQAB";
			// The public key is parsed from the embedded Base64 text on every call.
			PublicKey publicKey175k = RSAUtil
					.getPublicKeyFromStringByBase64(publicKey175kString);
			byte[][] sourceByte = new byte[n][];
			for (int i = 0; i < n; i++) {
				// The last segment runs from i * 117 to the end, so 250 characters split into
				// 0–117, 117–234 and 234–250. Each segment is UTF-8 encoded, passed to
				// RSAUtil.decryptDataWithPublicKey with that key, and its result is appended in
				// order.
				if (i == n - 1) {
					sourceByte[i] = stringtodeal.substring(i * 117).getBytes(
							"UTF-8");
				} else {
					sourceByte[i] = stringtodeal.substring(i * 117,
							117 * (i + 1)).getBytes("UTF-8");
				}
				list.add(RSAUtil.decryptDataWithPublicKey(sourceByte[i],
						publicKey175k));
			}


		} catch (InvalidKeySpecException e) {
			// If one of these checked exceptions stops the loop, the segments already processed
			// are still joined and encoded below, so the output can cover only part of the input.
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] copy = sysCopy(list);
		segmentDecrypt = Base64Utils.encode(copy);

		return segmentDecrypt;
	}

	private String getPublicKeyFromSQLite(Context context,
                                          String associateBusiness) {
		// Returns the stored businessPubKey for the given business, or null when SQLiteUtil finds
		// no entry.
		CertificateEntity certificateEntity = SQLiteUtil.findPubKeyByDomain(
				associateBusiness, context);
		String publickKey = null;
		if (certificateEntity != null) {
			publickKey = certificateEntity.getBusinessPubKey();
		}
		return publickKey;
	}

	/**
	 * The library path is built under the app's data directory from the package name. isFrag
	 * belongs to the instance, and every public method creates its own JNIMethod. As a result,
	 * ch_setSoPath runs only on the JNIMethod passed in the first call here, and later calls hand
	 * over their new JNIMethod without it.
	 */
	private void initFragPath(Context context, JNIMethod tjmet) {
		if (!isFrag) {
			String path = "/data/data/" + context.getPackageName()
					+ "/lib/libchcrypto.so";
			tjmet.ch_setSoPath(path);
			isFrag = true;
		}
	}

	private void insertDataBase(String associateBusiness, String certificate,
			Context context) {
		// Only the business name and raw certificate are set here. certifacateAnalysis receives
		// the entity before insertOrUpdate, so any fields it fills in are stored too.
		CertificateEntity certificateEntity = new CertificateEntity();
		certificateEntity.setAssociateBusiness(associateBusiness);
		certificateEntity.setCertificate(certificate);
		CertificateAnalysisUtils.certifacateAnalysis(certificateEntity);
		SQLiteUtil.insertOrUpdate(certificateEntity, context);
	}

	/**
	 * Concatenates the arrays in list order: a 3-byte array followed by a 2-byte array gives 5
	 * bytes, with the second copied at offset 3. An empty list yields a zero-length array.
	 */
	private byte[] sysCopy(List<byte[]> srcArrays) {
		int len = 0;
		for (byte[] srcArray : srcArrays) {
			len += srcArray.length;
		}
		byte[] destArray = new byte[len];
		int destLen = 0;
		for (byte[] srcArray : srcArrays) {
			System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
			destLen += srcArray.length;
		}
		return destArray;
	}

	@Override
	public CryptEntity AesDecrypt(Context context, byte[] stringtodeal,
			byte[] key) {
		{
			JNIMethod tjmet = new JNIMethod();
			byte[] ccmjson = null;
			CryptEntity ce = new CryptEntity();
			activateOperation(context);
			// Ciphertext must be 20 to 1,700,000 bytes long and 4 more than a multiple of 16,
			// meaning whole AES blocks plus the 4-byte length trailer. Anything else, or a null
			// context, gives 8198, shown as "0x2006".
			if (context == null || stringtodeal == null
					|| stringtodeal.length == 0
					|| stringtodeal.length > 1700000
					|| stringtodeal.length < 20 || stringtodeal.length % 16 != 4) {
				ce.setCode(8198);
			} else {
				// Even after the size check, the trailer length must match the block count. A
				// mismatch, or a key that is neither null nor 16 bytes, gives 12817 ("0x3211").
				if (!checkEncrypt(stringtodeal, "aesDecrypt")) {
					ce.setCode(12817);
				} else if (key != null && key.length != 16) {
					ce.setCode(12817);
				} else {
					// A null key means no key is handed to the native call, and only that path
					// sets the library path first.
					if (key == null) {
						initFragPath(context, tjmet);
					}
					try {
						// The native result number becomes the code and its output goes into
						// param. An exception from the call is reported as 12804 ("0x3204"), with
						// param left null.
						Result ret_result = tjmet.ch_aes_decrypt(stringtodeal,
								key);
						ce.setCode(ret_result.getResultNo());
						ccmjson = ret_result.getOut();
						ce.setParam(ccmjson);
					} catch (Exception e) {
						e.printStackTrace();
						ce.setCode(12804);
					}
				}
			}
			return ce;
		}
	}

	@Override
	public CryptEntity AesDecryptAndSha256(Context context,
			byte[] stringtodeal, byte[] Sha256Value) {
		JNIMethod tjmet = new JNIMethod();
		CryptEntity ce = new CryptEntity();
		activateOperation(context);
		if (context == null || stringtodeal == null
				|| stringtodeal.length == 0
				|| stringtodeal.length > 1700000
				|| stringtodeal.length < 20 || stringtodeal.length % 16 != 4) {
			ce.setCode(8198);
		} else {
			if (!checkEncrypt(stringtodeal, "aesDecrypt")) {
				ce.setCode(12817);
			} else {
				// This variant always passes a null key, so the library path is set
				// unconditionally.
				initFragPath(context, tjmet);
				try {
					Result ret_result = tjmet
							.ch_aes_decrypt(stringtodeal, null);
					// The checks run in order. A failed decrypt gives 12804, a failed hash of the
					// plaintext gives 4104 ("0x1008"), and a digest differing from Sha256Value
					// gives 4103 ("0x1007"). Only when all three pass are plaintext and digest
					// returned, with code "0x0".
					if (ret_result.getResultNo() != 0) {
						ce.setCode(12804);
						return ce;
					}
					Result ret_shaResult = tjmet.ch_sha256(ret_result.getOut());
					if (ret_shaResult.getResultNo() != 0) {
						ce.setCode(4104);
						return ce;
					}
					String retShaString = new String(ret_shaResult.getOut());
					// Both digests are turned into Strings with the platform default charset and
					// compared as text. A null Sha256Value makes the String constructor throw
					// NullPointerException, which the catch turns into 12804.
					if (retShaString.equals(new String(Sha256Value))) {
						ce.setCode(ret_result.getResultNo());
						ce.setParam(ret_result.getOut());
						ce.setHash256(ret_shaResult.getOut());
					} else {
						ce.setCode(4103);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ce.setCode(12804);
				}
			}
		}
		return ce;
	}

	@Override
	public CryptEntity AesEncrypt(Context context, byte[] stringtodeal,
			byte[] key) {
		CryptEntity ce = new CryptEntity();
		JNIMethod tjmet = new JNIMethod();
		activateOperation(context);
		// Any plaintext length from 1 to 1,700,000 bytes is accepted, with no block alignment
		// checked here.
		if (context == null || stringtodeal == null
				|| stringtodeal.length > 1700000
				|| stringtodeal.length == 0) {
			ce.setCode(8198);
		} else {
			if (key != null && key.length != 16) {
				ce.setCode(12817);
			} else {
				if (key == null) {
					initFragPath(context, tjmet);
				}
				byte[] ccmjson = null;
				// No try block surrounds this native call, so an exception from it propagates to
				// the caller instead of becoming a code.
				Result ret_result = tjmet.ch_aes_encrypt(stringtodeal, key);
				ce.setCode(ret_result.getResultNo());
				ccmjson = ret_result.getOut();
				ce.setParam(ccmjson);
			}
		}
		return ce;
	}

	@Override
	public CryptEntity AesEncryptAndSha256(Context context, byte[] stringtodeal) {
		CryptEntity ce = new CryptEntity();
		JNIMethod tjmet = new JNIMethod();
		activateOperation(context);
		if (context == null || stringtodeal == null
				|| stringtodeal.length > 1700000
				|| stringtodeal.length == 0) {
			ce.setCode(8198);
		} else {
			initFragPath(context, tjmet);
			byte[] ccmjson = null;
			Result ret_result = tjmet.ch_aes_encrypt(stringtodeal, null);
			// The digest is taken over the plaintext input, not the ciphertext. The code comes
			// only from the encryption result, so the hash call's own result number is not
			// reported.
			Result sha256_result = tjmet.ch_sha256(stringtodeal);
			ce.setCode(ret_result.getResultNo());
			byte[] sha256ccmjson = null;
			sha256ccmjson = sha256_result.getOut();
			ce.setHash256(sha256ccmjson);
			ccmjson = ret_result.getOut();
			ce.setParam(ccmjson);
		}
		return ce;
	}

	@Override
	public CryptEntity BlowfishDecrypt(Context context, byte[] stringtodeal,
			byte[] key) {

		CryptEntity ce = new CryptEntity();
		JNIMethod tjmet = new JNIMethod();
		activateOperation(context);
		// Blowfish ciphertext must be 12 to 1,700,000 bytes long and 4 more than a multiple of 8,
		// so the smallest valid input, 12 bytes, is one block plus the trailer.
		if (context == null || stringtodeal == null
				|| stringtodeal.length == 0
				|| stringtodeal.length < 12
				|| stringtodeal.length > 1700000
				|| stringtodeal.length % 8 != 4) {
			ce.setCode(8198);
		} else {
			if (!checkEncrypt(stringtodeal, "blowfishDecrypt")) {
				ce.setCode(12817);
			} else if (key != null && key.length != 8) {
				ce.setCode(12817);
			} else {
				if (key == null) {
					initFragPath(context, tjmet);
				}
				byte[] ccmjson = null;
				// Unlike AesDecrypt, this call has no try block, so a native exception propagates.
				Result ret_result = tjmet.ch_blowfish_decrypt(stringtodeal, key);
				ce.setCode(ret_result.getResultNo());
				ccmjson = ret_result.getOut();
				ce.setParam(ccmjson);
			}
		}
		return ce;
	}

	@Override
	public CryptEntity BlowfishDecryptAndSha256(Context context,
			byte[] stringtodeal, byte[] Sha256Value) {
		JNIMethod tjmet = new JNIMethod();
		CryptEntity ce = new CryptEntity();
		activateOperation(context);
		if (context == null || stringtodeal == null
				|| stringtodeal.length == 0
				|| stringtodeal.length < 12
				|| stringtodeal.length > 1700000
				|| stringtodeal.length % 8 != 4) {
			ce.setCode(8198);
		} else {
			if (!checkEncrypt(stringtodeal, "blowfishDecrypt")) {
				ce.setCode(12817);
			} else {
				// Uses the same ordered checks and codes as AesDecryptAndSha256: 12804, then 4104,
				// then 4103, with "0x0" on success.
				initFragPath(context, tjmet);
				try {
					Result ret_result = tjmet.ch_blowfish_decrypt(stringtodeal,
							null);
					if (ret_result.getResultNo() != 0) {
						ce.setCode(12804);
						return ce;
					}
					Result ret_shaResult = tjmet.ch_sha256(ret_result.getOut());
					if (ret_shaResult.getResultNo() != 0) {
						ce.setCode(4104);
						return ce;
					}
					String retShaString = new String(ret_shaResult.getOut());
					if (retShaString.equals(new String(Sha256Value))) {
						ce.setCode(ret_result.getResultNo());
						ce.setParam(ret_result.getOut());
						ce.setHash256(ret_shaResult.getOut());
					} else {
						ce.setCode(4103);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ce.setCode(12804);
				}
			}
		}
		return ce;
	}

	@Override
	public CryptEntity BlowfishEncrypt(Context context, byte[] stringtodeal,
			byte[] key) {
		CryptEntity ce = new CryptEntity();
		JNIMethod tjmet = new JNIMethod();
		activateOperation(context);
		if (context == null || stringtodeal == null
				|| stringtodeal.length == 0
				|| stringtodeal.length > 1700000) {
			ce.setCode(8198);
		} else {
			// A supplied key must be 8 bytes; a null key goes to the native call with the library
			// path set.
			if (key != null && key.length != 8) {
				ce.setCode(12817);
			} else {
				if (key == null) {
					initFragPath(context, tjmet);
				}
				byte[] ccmjson = null;
				Result ret_result = tjmet.ch_blowfish_encrypt(stringtodeal, key);
				ce.setCode(ret_result.getResultNo());
				ccmjson = ret_result.getOut();
				ce.setParam(ccmjson);
			}
		}
		return ce;
	}

	@Override
	public CryptEntity BlowfishEncryptAndSha256(Context context,
			byte[] stringtodeal) {
		CryptEntity ce = new CryptEntity();
		JNIMethod tjmet = new JNIMethod();
		activateOperation(context);
		if (context == null || stringtodeal == null
				|| stringtodeal.length > 1700000
				|| stringtodeal.length == 0) {
			ce.setCode(8198);
		} else {
			initFragPath(context, tjmet);
			byte[] ccmjson = null;
			Result ret_result = tjmet.ch_blowfish_encrypt(stringtodeal, null);
			// As in AesEncryptAndSha256, the digest covers the plaintext, and the code reflects
			// only the encryption result.
			Result sha256_result = tjmet.ch_sha256(stringtodeal);
			ce.setCode(ret_result.getResultNo());
			byte[] sha256ccmjson = null;
			sha256ccmjson = sha256_result.getOut();
			ce.setHash256(sha256ccmjson);
			ccmjson = ret_result.getOut();
			ce.setParam(ccmjson);
		}
		return ce;
	}

	@Override
	public CryptEntity Sha256Encrypt(Context context, byte[] stringtodeal) {
		CryptEntity ce = new CryptEntity();
		JNIMethod tjmet = new JNIMethod();
		activateOperation(context);
		if (context == null || stringtodeal == null
				|| stringtodeal.length == 0
				|| stringtodeal.length > 1700000) {
			ce.setCode(8198);
		} else {
			// Hashing never sets the library path. The digest goes into hash256, and param stays
			// null.
			byte[] ccmjson = null;
			Result sha256_result = tjmet.ch_sha256(stringtodeal);
			ce.setCode(sha256_result.getResultNo());
			ccmjson = sha256_result.getOut();
			ce.setHash256(ccmjson);
		}
		return ce;
	}

	@Override
	public CryptEntity TeaDecrypt(Context context, byte[] stringtodeal,
			byte[] key) {
		CryptEntity ce = new CryptEntity();
		JNIMethod tjmet = new JNIMethod();
		activateOperation(context);
		// TEA input follows the same 8-byte block and trailer rule as Blowfish.
		if (context == null || stringtodeal == null
				|| stringtodeal.length == 0
				|| stringtodeal.length < 12
				|| stringtodeal.length > 1700000
				|| stringtodeal.length % 8 != 4) {
			ce.setCode(8198);
		} else {
			if (!checkEncrypt(stringtodeal, "teaDecrypt")) {
				ce.setCode(12817);
			} else if (key != null && key.length != 16) {
				ce.setCode(12817);
			} else {
				if (key == null) {
					initFragPath(context, tjmet);
				}
				byte[] ccmjson = null;
				Result ret_result = tjmet.ch_tea_decrypt(stringtodeal, key);
				ce.setCode(ret_result.getResultNo());
				ccmjson = ret_result.getOut();
				ce.setParam(ccmjson);
			}
		}
		return ce;
	}

	@Override
	public CryptEntity TeaDecryptAndSha256(Context context,
			byte[] stringtodeal, byte[] Sha256Value) {
		JNIMethod tjmet = new JNIMethod();
		CryptEntity ce = new CryptEntity();

		activateOperation(context);
		if (context == null || stringtodeal == null
				|| stringtodeal.length == 0
				|| stringtodeal.length < 12
				|| stringtodeal.length > 1700000
				|| stringtodeal.length % 8 != 4) {
			ce.setCode(8198);
		} else {
			if (!checkEncrypt(stringtodeal, "teaDecrypt")) {
				ce.setCode(12817);
			} else {
				initFragPath(context, tjmet);
				try {
					// Uses the same chain of checks and codes as the AES and Blowfish
					// decrypt-and-hash variants.
					Result ret_result = tjmet.ch_tea_decrypt(stringtodeal, null);
					if (ret_result.getResultNo() != 0) {
						ce.setCode(12804);
						return ce;
					}
					Result ret_shaResult = tjmet.ch_sha256(ret_result.getOut());
					if (ret_shaResult.getResultNo() != 0) {
						ce.setCode(4104);
						return ce;
					}
					String retShaString = new String(ret_shaResult.getOut());
					if (retShaString.equals(new String(Sha256Value))) {
						ce.setCode(ret_result.getResultNo());
						ce.setParam(ret_result.getOut());
						ce.setHash256(ret_shaResult.getOut());
					} else {
						ce.setCode(4103);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ce.setCode(12804);
				}

			}
		}
		return ce;
	}

	@Override
	public CryptEntity TeaEncrypt(Context context, byte[] stringtodeal,
			byte[] key) {
		CryptEntity ce = new CryptEntity();
		JNIMethod tjmet = new JNIMethod();
		activateOperation(context);
		if (context == null || stringtodeal == null
				|| stringtodeal.length == 0
				|| stringtodeal.length > 1700000) {
			ce.setCode(8198);
		} else {
			// A supplied TEA key must be 16 bytes.
			if (key != null && key.length != 16) {
				ce.setCode(12817);
			} else {
				if (key == null) {
					initFragPath(context, tjmet);
				}

				byte[] ccmjson = null;
				Result ret_result = tjmet.ch_tea_encrypt(stringtodeal, key);
				ce.setCode(ret_result.getResultNo());
				ccmjson = ret_result.getOut();
				ce.setParam(ccmjson);
			}
		}
		return ce;
	}

	@Override
	public CryptEntity TeaEncryptAndSha256(Context context, byte[] stringtodeal) {
		CryptEntity ce = new CryptEntity();
		JNIMethod tjmet = new JNIMethod();
		activateOperation(context);
		if (context == null || stringtodeal == null
				|| stringtodeal.length > 1700000
				|| stringtodeal.length == 0) {
			ce.setCode(8198);
		} else {
			initFragPath(context, tjmet);
			byte[] ccmjson = null;
			Result ret_result = tjmet.ch_tea_encrypt(stringtodeal, null);
			// The digest again covers the plaintext input rather than the ciphertext.
			Result sha256_result = tjmet.ch_sha256(stringtodeal);
			ce.setCode(ret_result.getResultNo());
			byte[] shaccmjson = null;
			shaccmjson = sha256_result.getOut();
			ce.setHash256(shaccmjson);
			ccmjson = ret_result.getOut();
			ce.setParam(ccmjson);
		}
		return ce;
	}

	@Override
	public String activate(Context context) {
		String result = "";
		try {
			// Type 1 is passed to TerminalInfoUtil here, while getCertificate passes 0. Both post
			// to the same url.
			String stringTodeal = getTerminalInfo(context, 1);
			stringTodeal = encryptActiveOrGetCertificate(stringTodeal);
			JSONObject certificateGetterJson = new JSONObject();
			certificateGetterJson.put("data", stringTodeal);
			// result takes netWork's return value, so it is returned even when parsing fails or
			// the reply is not a success.
			result = netWork(url, certificateGetterJson.toString());
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject res_Json = (JSONObject) jsonParser.nextValue();
			String code = res_Json.getString("code");
			String msg = res_Json.getString("msg");
			// Only an exact code "200" with msg "success" stores the activation and sets the flag.
			// Any other reply leaves both unchanged, so the next crypto call tries activation
			// again.
			if (code.equals("200") && msg.equals("success")) {
				SQLiteUtil.insertActivate(context);
				IConst.activateFlag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts type-0 terminal info the same way activate does, but stores each returned certificate
	 * instead of recording activation.
	 */
	public void getCertificate(Context context) {
		try {
			String stringTodeal = getTerminalInfo(context, 0);
			stringTodeal = encryptActiveOrGetCertificate(stringTodeal);
			JSONObject certificateGetterJson = new JSONObject();
			certificateGetterJson.put("data", stringTodeal);
			String netResult = netWork(url, certificateGetterJson.toString());
			JSONTokener jsonParser = new JSONTokener(netResult);
			JSONObject res_Json = (JSONObject) jsonParser.nextValue();
			String code = res_Json.getString("code");
			String msg = res_Json.getString("msg");
			if (code.equals("200") && msg.equals("success")) {
				// Elements of the "result" array are stored one at a time through insertDataBase.
				// If one element lacks a field, the exception ends the loop, and entries already
				// stored remain.
				JSONArray certificateArray = res_Json.getJSONArray("result");
				for (int i = 0; i < certificateArray.length(); i++) {
					JSONObject certificateJSON = certificateArray
							.getJSONObject(i);
					String associateBusiness = certificateJSON.getString(
							"associateBusiness").toString();
					String certificateEncode = certificateJSON.getString(
							"certificateEncode").toString();
					insertDataBase(associateBusiness, certificateEncode, context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the JSON text built by TerminalInfoUtil for the given type, or null when building it
	 * throws. A null then makes encryptActiveOrGetCertificate throw in its caller.
	 */
	public String getTerminalInfo(Context context, int type) {
		String stringTodeal = null;
		String result = null;
		TerminalInfoUtil info;
		try {
			info = new TerminalInfoUtil(context, type);
			result = info.objectToJSON().toString();
			stringTodeal = result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringTodeal;
	}

	@Override
	public CryptEntity isSignRight(Context context, byte[] stringtodeal,
			byte[] signedmsg) {
		CryptEntity ce = new CryptEntity();
		JNIMethod tjmet = new JNIMethod();
		activateOperation(context);
		int code;
		// The message must be exactly 32 bytes, the size of a SHA-256 digest, and the signature 1
		// to 1,699,999 bytes. Null arrays are not checked and throw here. Only the code is set;
		// param, hash256 and signedmsg stay null.
		if (stringtodeal.length != 32 || signedmsg.length <= 0
				|| signedmsg.length >= 1700000) {
			code = 8198;
		} else {
			// The library path is not set before this native call.
			code = tjmet.ch_rsa_app_verify_cloud(stringtodeal, signedmsg)
					.getResultNo();
		}
		ce.setCode(code);
		return ce;
	}

	// Runs the request on a separate thread and waits for it to finish.
	public String netWork(final String send, final String send0) {
		// The post runs on a new thread, and join blocks the caller until it ends. The call is
		// therefore synchronous while the network I/O stays off the calling thread, which Android
		// forbids on the main thread. The worker writes the shared field result, and join makes
		// that write visible here. If the post throws, result keeps the previous response, or null
		// if there was none.
		try {
			Runnable networkTask = new Runnable() {

				@Override
				public void run() {
					try {
						// In both callers, send is the url and send0 the JSON request body.
						result = HttpRequestUtil.post(send, send0, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			Thread thread = new Thread(networkTask);
			thread.start();
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public CryptEntity sign(Context context, byte[] stringtodeal) {
		CryptEntity ce = new CryptEntity();
		JNIMethod tjmet = new JNIMethod();
		activateOperation(context);
		// Accepts input of 1 to 1,700,000 bytes. No key is passed to the native signer, and
		// context is not checked for null before initFragPath uses it. The signature goes into
		// signedmsg and the native result number into the code.
		if (stringtodeal == null || stringtodeal.length <= 0
				|| stringtodeal.length > 1700000) {
			ce.setCode(8198);
		} else {
			initFragPath(context, tjmet);
			Result ccm = tjmet.ch_get_rsa_sign(stringtodeal);
			ce.setCode(ccm.getResultNo());
			byte[] signedmsg = null;
			signedmsg = ccm.getOut();
			ce.setSignedmsg(signedmsg);
		}
		return ce;
	}
}

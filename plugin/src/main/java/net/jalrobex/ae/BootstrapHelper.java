/*
 * Resolves invokedynamic call sites at link time. bootstrap receives the target class name, method
 * name and method descriptor as encoded strings, and decodes each one by XORing every character
 * with one of four keys chosen by its position mod 4: the hash codes of three built-in strings and
 * of the salt argument. It then finds a static or virtual method through the caller's lookup,
 * adapts that method to the call-site type and binds it permanently. decryptString uses the same
 * position-mod-4 scheme on one string, with a caller-supplied key at position 0 and three fixed
 * keys at the others; the two methods share no state.
 */
package net.jalrobex.ae;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public class BootstrapHelper {

	/**
	 * Every argument is typed Object, so lookup must be a MethodHandles.Lookup, kind an Integer
	 * and type a MethodType, or the casts below fail and end up wrapped by the catch.
	 */
	public static Object bootstrap(Object lookup, Object name, Object type, Object kind, Object owner, Object ownerName, Object methodType, Object salt) {
		try {
			// Each output array has its input's length, because decoding turns one character into
			// exactly one character.
			char[] encOwner = owner.toString().toCharArray();
			char[] ownerChars = new char[encOwner.length];
			char[] encName = ownerName.toString().toCharArray();
			char[] nameChars = new char[encName.length];
			char[] encDesc = methodType.toString().toCharArray();
			char[] descChars = new char[encDesc.length];

			// key strings whose hash codes are mixed into the decoding below
			byte[] bytes = new byte[] {
					(byte) (0xe1998fe0 ^ 0xe1998f91),(byte) (0x7585f29b ^ 0x7585f2d2),(byte) (0x2f2aeb1d ^ 0x2f2aeb55),(byte) (0x1c955c41 ^ 0x1c955c35),(byte) (0x5ed39a34 ^ 0x5ed39a64),(byte) (0xf133e732 ^ 0xf133e744),(byte) (0x1fc89107 ^ 0x1fc89131),(byte) (0xe79949e7 ^ 0xe799498f),(byte) (0xef0e482d ^ 0xef0e4869),(byte) (0x606394d3 ^ 0x606394eb)
			};

			String s1 = new String(bytes);

			byte[] bytes2 = new byte[] {
					(byte) (0xc269c0cd ^ 0xc269c0ae),(byte) (0xb36e8e26 ^ 0xb36e8e41),(byte) (0x60c554ee ^ 0x60c554b4),(byte) (0x7f278f91 ^ 0x7f278fc0),(byte) (0xe1e642cf ^ 0xe1e642b8),(byte) (0xb689717f ^ 0xb6897113),(byte) (0x36198b53 ^ 0x36198b38),(byte) (0xd1fff827 ^ 0xd1fff84d),(byte) (0x638f766 ^ 0x638f717),(byte) (0xdc22f33e ^ 0xdc22f309),(byte) (0x51ea16b1 ^ 0x51ea16f0),(byte) (0x17c3719e ^ 0x17c371fa),(byte) (0x28e44d52 ^ 0x28e44d65),(byte) (0x7d070b54 ^ 0x7d070b3f),(byte) (0xaa7e9809 ^ 0xaa7e985f),(byte) (0xdd746063 ^ 0xdd746036)
			};

			String s2 = new String(bytes2);

			byte[] bytes3 = new byte[] {
					(byte) (0x66832be3 ^ 0x66832b87),(byte) (0xabaca865 ^ 0xabaca831),(byte) (0x2184fe62 ^ 0x2184fe3a),(byte) (0xee0509e9 ^ 0xee050999),(byte) (0xa2b186bb ^ 0xa2b186d3),(byte) (0x66e571be ^ 0x66e571d2),(byte) (0x7d1f10c1 ^ 0x7d1f10b4),(byte) (0x9b7f92b7 ^ 0x9b7f92d1),(byte) (0xe951da97 ^ 0xe951daef),(byte) (0xb8e88e86 ^ 0xb8e88ee5),(byte) (0xc0488801 ^ 0xc0488844),(byte) (0xf6129d2b ^ 0xf6129d5d),(byte) (0xdefe88c9 ^ 0xdefe88b8),(byte) (0x5625f58b ^ 0x5625f5c2),(byte) (0xd1d82199 ^ 0xd1d821cd),(byte) (0x358d9d ^ 0x358da5),(byte) (0x2824104b ^ 0x28241005),(byte) (0x42b92b3e ^ 0x42b92b71)
			};

			String s3 = new String(bytes3);

			// Key choice by i % 4: index 5 gives 1 and uses the salt hash, and index 6 gives 2 and
			// uses s2's hash. The char cast keeps only the low 16 bits of each int hash, and an
			// input decodes correctly only if it was XORed with the same keys at the same
			// positions.
			for (int i = 0; i < encOwner.length; i++)
				switch (i % 4) {
					case 0: {
						ownerChars[i] = (char)(encOwner[i] ^ s1.hashCode());
						break;
					}
					case 1: {
						ownerChars[i] = (char)(encOwner[i] ^ salt.toString().hashCode());
						break;
					}
					case 2: {
						ownerChars[i] = (char)(encOwner[i] ^ s2.hashCode());
						break;
					}
					default: {
						ownerChars[i] = (char)(encOwner[i] ^ s3.hashCode());
						break;
					}
				}
			// The position counter restarts at 0 for each string, so the name and descriptor
			// follow the same key order as the owner.
			for (int i = 0; i < encName.length; i++)
				switch (i % 4) {
					case 0: {
						nameChars[i] = (char)(encName[i] ^ s1.hashCode());
						break;
					}
					case 1: {
						nameChars[i] = (char)(encName[i] ^ salt.toString().hashCode());
						break;
					}
					case 2: {
						nameChars[i] = (char)(encName[i] ^ s2.hashCode());
						break;
					}
					default: {
						nameChars[i] = (char)(encName[i] ^ s3.hashCode());
						break;
					}
				}
			for (int i = 0; i < encDesc.length; i++)
				switch (i % 4) {
					case 0: {
						descChars[i] = (char)(encDesc[i] ^ s1.hashCode());
						break;
					}
					case 1: {
						descChars[i] = (char)(encDesc[i] ^ salt.toString().hashCode());
						break;
					}
					case 2: {
						descChars[i] = (char)(encDesc[i] ^ s2.hashCode());
						break;
					}
					default: {
						descChars[i] = (char)(encDesc[i] ^ s3.hashCode());
						break;
					}
				}

			MethodHandle mh;
			// Unboxing a null kind throws NullPointerException, which the catch turns into a
			// RuntimeException.
			switch ((Integer) kind) {
				case 0: // INVOKESTATIC
					// Class.forName and the descriptor both resolve against the class loader that
					// loaded BootstrapHelper.
					mh = ((MethodHandles.Lookup) lookup).findStatic(
							Class.forName(new String(ownerChars)),
							new String(nameChars),
							MethodType.fromMethodDescriptorString(new String(descChars), BootstrapHelper.class.getClassLoader()));
					break;
				case 1: // INVOKEVIRTUAL
					mh = ((MethodHandles.Lookup) lookup).findVirtual(
							Class.forName(new String(ownerChars)),
							new String(nameChars),
							MethodType.fromMethodDescriptorString(new String(descChars), BootstrapHelper.class.getClassLoader()));
					break;
				default:
					// BootstrapMethodError is an Error rather than an Exception, so the catch
					// below lets it pass unchanged.
					throw new BootstrapMethodError();
			}


			// asType fits the handle to the exact type of the call site; for a virtual method the
			// receiver becomes the first parameter.
			MethodHandle handle = mh.asType((MethodType) type);
			// A ConstantCallSite never changes its target, so decoding and lookup happen once per
			// linked call site.
			return new ConstantCallSite(handle);
		}
		catch (Exception ex) {
			// An unknown class, a missing method, an access failure or a bad cast all surface as a
			// RuntimeException with no message or cause.
			throw new RuntimeException();
		}
	}

	/**
	 * The output has the same length as sa, and an empty sa gives an empty string; only the
	 * characters at positions 0, 4, 8 and so on depend on key.
	 */
	public static String decryptString(String sa, int key) {
		int k1 = 0xeaabb7df ^ 0xc1c36fbc, k2 = 0x6f77bb76 ^ 0xd05405e5, k3 = 0x7ae24252 ^ 0x7ae234bc;

		StringBuilder builder = new StringBuilder();
		char[] chars = sa.toCharArray();

		for (int i = 0; i < chars.length; i++)
			switch (i % 4) {
				case 0: {
					builder.append((char)(chars[i] ^ key));
					break;
				}
				case 1: {
					builder.append((char)(chars[i] ^ k1));
					break;
				}
				case 2: {
					builder.append((char)(chars[i] ^ k2));
					break;
				}
				default: {
					builder.append((char)(chars[i] ^ k3));
					break;
				}
			}
		return builder.toString();
	}

}

package net.jalrobex.ae;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public class Decryptor {
    public static Object bootstrap(Object lookupObject, Object callSite, Object type, Object invokeType,
            Object encryptedClassName, Object encryptedMethodName,
            Object encryptedMethodType, Object invokeLineNumber) {
        try {
            MethodHandles.Lookup lookup = (MethodHandles.Lookup) lookupObject;
            char[] encryptedClassNameCharArray = encryptedClassName.toString().toCharArray();
            char[] classNameCharArray = new char[encryptedClassNameCharArray.length];
            char[] encryptedMethodNameCharArray = encryptedMethodName.toString().toCharArray();
            char[] methodNameCharArray = new char[encryptedMethodNameCharArray.length];
            char[] encryptedMethodTypeCharArray = encryptedMethodType.toString().toCharArray();
            char[] methodTypeCharArray = new char[encryptedMethodTypeCharArray.length];
            byte[] keyOneByteArray = new byte[17];
            keyOneByteArray[0] = (byte) (0x4be7b5c9 ^ 0x4be7b5a1);
            keyOneByteArray[1] = (byte) (0xf3d30255 ^ 0xf3d30201);
            keyOneByteArray[2] = (byte) (0x498ae042 ^ 0x498ae01a);
            keyOneByteArray[3] = (byte) (0x477ab551 ^ 0x477ab51b);
            keyOneByteArray[4] = (byte) (0x9238ee5b ^ 0x9238ee35);
            keyOneByteArray[5] = (byte) (0xb650510a ^ 0xb6505138);
            keyOneByteArray[6] = (byte) (0x6d7c2bcf ^ 0x6d7c2bfe);
            keyOneByteArray[7] = (byte) (0x95e9133b ^ 0x95e9137d);
            keyOneByteArray[8] = (byte) (0xac994191 ^ 0xac9941dd);
            keyOneByteArray[9] = (byte) (0x4bfc455d ^ 0x4bfc450c);
            keyOneByteArray[10] = (byte) (0x6171a1a7 ^ 0x6171a1f2);
            keyOneByteArray[11] = (byte) (0x4bd3c9cb ^ 0x4bd3c99d);
            keyOneByteArray[12] = (byte) (0x8dccfa0e ^ 0x8dccfa74);
            keyOneByteArray[13] = (byte) (0xbdd8a82f ^ 0xbdd8a85f);
            keyOneByteArray[14] = (byte) (0x407d9f83 ^ 0x407d9fd3);
            keyOneByteArray[15] = (byte) (0xb51f1a6b ^ 0xb51f1a1b);
            keyOneByteArray[16] = (byte) (0x9e91ec18 ^ 0x9e91ec53);
            String keyOneString = new String(keyOneByteArray);
            byte[] keyTwoByteArray = new byte[19];
            keyTwoByteArray[0] = (byte) (0x780f90a6 ^ 0x780f90d6);
            keyTwoByteArray[1] = (byte) (0x2c5bfff6 ^ 0x2c5bffbc);
            keyTwoByteArray[2] = (byte) (0x541382c4 ^ 0x541382b1);
            keyTwoByteArray[3] = (byte) (0xb5c182a0 ^ 0xb5c182d4);
            keyTwoByteArray[4] = (byte) (0x889155fa ^ 0x889155b5);
            keyTwoByteArray[5] = (byte) (0xc3b4c2ce ^ 0xc3b4c2ff);
            keyTwoByteArray[6] = (byte) (0xca342b7f ^ 0xca342b36);
            keyTwoByteArray[7] = (byte) (0xc6a52ed2 ^ 0xc6a52ebd);
            keyTwoByteArray[8] = (byte) (0x9ccd4a5d ^ 0x9ccd4a64);
            keyTwoByteArray[9] = (byte) (0x50b9ea2d ^ 0x50b9ea7d);
            keyTwoByteArray[10] = (byte) (0xe5b047b0 ^ 0xe5b047f3);
            keyTwoByteArray[11] = (byte) (0x5d284ab6 ^ 0x5d284ade);
            keyTwoByteArray[12] = (byte) (0x497a6de1 ^ 0x497a6dd1);
            keyTwoByteArray[13] = (byte) (0x539463c ^ 0x539467a);
            keyTwoByteArray[14] = (byte) (0xf9e480aa ^ 0xf9e48092);
            keyTwoByteArray[15] = (byte) (0xb9e026ef ^ 0xb9e02684);
            keyTwoByteArray[16] = (byte) (0xf3fba795 ^ 0xf3fba7e2);
            keyTwoByteArray[17] = (byte) (0xbeb0f4f7 ^ 0xbeb0f486);
            keyTwoByteArray[18] = (byte) (0xf89d84d5 ^ 0xf89d8487);
            String keyTwoString = new String(keyTwoByteArray);
            byte[] keyThreeByteArray = new byte[19];
            keyThreeByteArray[0] = (byte) (0xbd18fe4d ^ 0xbd18fe14);
            keyThreeByteArray[1] = (byte) (0xb40391ac ^ 0xb4039195);
            keyThreeByteArray[2] = (byte) (0xa83b89b2 ^ 0xa83b89e2);
            keyThreeByteArray[3] = (byte) (0x523f4360 ^ 0x523f4359);
            keyThreeByteArray[4] = (byte) (0x59a526dc ^ 0x59a52684);
            keyThreeByteArray[5] = (byte) (0x28b407d6 ^ 0x28b40791);
            keyThreeByteArray[6] = (byte) (0x12c640a5 ^ 0x12c640ff);
            keyThreeByteArray[7] = (byte) (0x3e73d379 ^ 0x3e73d34d);
            keyThreeByteArray[8] = (byte) (0xc1e88d21 ^ 0xc1e88d77);
            keyThreeByteArray[9] = (byte) (0x89c20e48 ^ 0x89c20e2e);
            keyThreeByteArray[10] = (byte) (0xbfc186a5 ^ 0xbfc186ca);
            keyThreeByteArray[11] = (byte) (0xb19d9d7 ^ 0xb19d9a2);
            keyThreeByteArray[12] = (byte) (0x5ea0c76d ^ 0x5ea0c75b);
            keyThreeByteArray[13] = (byte) (0x66689a13 ^ 0x66689a67);
            keyThreeByteArray[14] = (byte) (0x6ee280f6 ^ 0x6ee280b7);
            keyThreeByteArray[15] = (byte) (0x3baf6452 ^ 0x3baf6415);
            keyThreeByteArray[16] = (byte) (0x7ca0fdb ^ 0x7ca0fba);
            keyThreeByteArray[17] = (byte) (0xb8f10491 ^ 0xb8f104dd);
            keyThreeByteArray[18] = (byte) (0x17f7276e ^ 0x17f7273f);
            String keyThreeString = new String(keyThreeByteArray);
            for (int i = 0; i < encryptedClassNameCharArray.length; i++) {
                switch (i % 4) {
                    case 0 -> classNameCharArray[i] = (char) (encryptedClassNameCharArray[i] ^
                            keyOneString.hashCode());
                    case 1 -> classNameCharArray[i] = (char) (encryptedClassNameCharArray[i] ^
                            invokeLineNumber.toString().hashCode());
                    case 2 -> classNameCharArray[i] = (char) (encryptedClassNameCharArray[i] ^
                            keyTwoString.hashCode());
                    default -> classNameCharArray[i] = (char) (encryptedClassNameCharArray[i] ^
                            keyThreeString.hashCode());
                }
            }
            for (int i = 0; i < encryptedMethodNameCharArray.length; i++) {
                switch (i % 4) {
                    case 0 -> methodNameCharArray[i] = (char) (encryptedMethodNameCharArray[i] ^
                            keyOneString.hashCode());
                    case 1 -> methodNameCharArray[i] = (char) (encryptedMethodNameCharArray[i] ^
                            invokeLineNumber.toString().hashCode());
                    case 2 -> methodNameCharArray[i] = (char) (encryptedMethodNameCharArray[i] ^
                            keyTwoString.hashCode());
                    default -> methodNameCharArray[i] = (char) (encryptedMethodNameCharArray[i] ^
                            keyThreeString.hashCode());
                }
            }
            for (int i = 0; i < encryptedMethodTypeCharArray.length; i++) {
                switch (i % 4) {
                    case 0 -> methodTypeCharArray[i] = (char) (encryptedMethodTypeCharArray[i] ^
                            keyOneString.hashCode());
                    case 1 -> methodTypeCharArray[i] = (char) (encryptedMethodTypeCharArray[i] ^
                            invokeLineNumber.toString().hashCode());
                    case 2 -> methodTypeCharArray[i] = (char) (encryptedMethodTypeCharArray[i] ^
                            keyTwoString.hashCode());
                    default -> methodTypeCharArray[i] = (char) (encryptedMethodTypeCharArray[i] ^
                            keyThreeString.hashCode());
                }
            }
            String decryptedClassName = new String(classNameCharArray);
            String decryptedMethodName = new String(methodNameCharArray);
            String decryptedMethodType = new String(methodTypeCharArray);
            MethodHandle methodHandle;
            switch ((int) invokeType) {
                case 0 -> methodHandle = lookup.findStatic(
                        Class.forName(decryptedClassName),
                        decryptedMethodName,
                        MethodType.fromMethodDescriptorString(
                                decryptedMethodType,
                                Decryptor.class.getClassLoader()));
                case 1 -> methodHandle = lookup.findVirtual(
                        Class.forName(decryptedClassName),
                        decryptedMethodName,
                        MethodType.fromMethodDescriptorString(
                                decryptedMethodType,
                                Decryptor.class.getClassLoader()));
                default -> throw new BootstrapMethodError();
            }
            methodHandle = methodHandle.asType((MethodType) type);
            return new ConstantCallSite(methodHandle);
        } catch (Exception ignored) {
            throw new RuntimeException();
        }
    }

    public static String decrypt(String encrypted, int xorKey) {
        int k1 = 0xea84c237 ^ 0x8c45f6a8;
        int k2 = 0x482ccebd ^ 0x1487d2c4;
        StringBuilder decrypted = new StringBuilder();
        char[] array = encrypted.toCharArray();
        int k3 = 0xe1a789b6 ^ 0xe1a70270;
        for (int i = 0; i < array.length; i++) {
            switch (i % 4) {
                case 0:
                    decrypted.append((char) (array[i] ^ xorKey));
                    break;
                case 1:
                    decrypted.append((char) (array[i] ^ k1));
                    break;
                case 2:
                    decrypted.append((char) (array[i] ^ k2));
                    break;
                case 3:
                    decrypted.append((char) (array[i] ^ k3));
                    break;
            }
        }
        return decrypted.toString();
    }

}

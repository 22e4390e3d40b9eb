/*
 * Options for one request: flags for encryption, compression and encoding, the encryption and
 * decryption keys, an encryption method number and extras. It is built only through Builder, and
 * only getters are exposed after that. Unset Builder fields keep their defaults: false, null or 0.
 * OkHttpHelper uses each instance as the request tag and as the key for cancelling a post. Since
 * equals is not overridden, that key compares by instance and not by field values.
 */
package unnamed;

/**
 * 功能描述：加密加压配置类
 */
public class RequestConfig {

    /*
     * 加密配置
     */
    private boolean encrypt = false;
    /*
     * 压缩配置
     */
    private boolean compress = false;
    /*
     * encode配置
     */
    private boolean encode = false;
    /*
     * 加密签名key
     */
    private String encryptKey;
    /*
     * 解密签名key
     */
    private String decryptKey;
    /**
     * 加密方式
     */
    private int encryptWay;

    /*
     * 扩展信息
     */
    private Object extras;

    /**
     * Copies each Builder field, so changing the Builder later does not change a config already
     * built. Each build call returns a new, separate instance.
     */
    private RequestConfig(Builder builder) {
        this.compress = builder.compress;
        this.encode = builder.encode;
        this.encrypt = builder.encrypt;
        this.encryptKey = builder.encryptKey;
        this.decryptKey = builder.decryptKey;
        this.encryptWay = builder.encryptWay;
        this.extras = builder.extras;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean isEncode() {
        return encode;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public int getEncryptWay() {
        return encryptWay;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    /**
     * Each setter returns the same Builder for chaining, and a later call overwrites the value
     * from an earlier one.
     */
    public static class Builder {
        /*
         * 压缩配置
         */
        private boolean compress = false;
        /*
         * encode配置
         */
        private boolean encode = false;
        /*
         * 加密配置
         */
        private boolean encrypt = false;
        /**
         * 加密的key
         */
        private String encryptKey;
        /**
         * 解密的key
         */
        private String decryptKey;
        /**
         * 加密方式
         */
        private int encryptWay;

        /*
         * 扩展信息
         */
        private Object extras;


        public Builder encrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder encode(boolean encode) {
            this.encode = encode;
            return this;
        }

        public Builder compress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Builder decryptKey(String decryptKey) {
            this.decryptKey = decryptKey;
            return this;
        }

        public Builder encryptKey(String encryptKey) {
            this.encryptKey = encryptKey;
            return this;
        }

        public Builder encryptWay(int encryptWay) {
            this.encryptWay = encryptWay;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }

    @Override
    public String toString() {
        // Lists every field, including both keys and extras, as plain text.
        return "RequestConfig{" +
                "isEncrypt=" + encrypt +
                ", isCompress=" + compress +
                ", isEncode=" + encode +
                ", encryptKey='" + encryptKey + '\'' +
                ", decryptKey='" + decryptKey + '\'' +
                ", encryptWay=" + encryptWay +
                ", extras=" + extras +
                '}';
    }
}

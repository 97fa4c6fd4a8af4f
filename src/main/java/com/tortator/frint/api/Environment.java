package com.tortator.frint.api;

public class Environment {

    /**
     * Selects the host for every URL built here; it defaults to NORMAL.
     */
    private static Env currentEnv = Env.NORMAL;

    public static String getApiDomain(Protocol protocol, Ver ver) {
        return String.format("%s://%s/%s/", protocol.getProtocol(), currentEnv.getBaseUrl(), ver.getVersion());
    }
    
    public static String getDominV1() {
        return getApiDomain(Protocol.HTTPS, Ver.V1);
    }

    public static String getDominV2() {
        return getApiDomain(Protocol.HTTPS, Ver.V2);
    }

    public static String getSecDominV1() {
        return getApiDomain(Protocol.HTTPS, Ver.V1);
    }
    
    public static String getSecDominV2() {
        return getApiDomain(Protocol.HTTPS, Ver.V2);
    }

    public enum Protocol {
        HTTP("http"), HTTPS("https");

        private String protocol;

        Protocol(String protocol) {
            this.protocol = protocol;
        }

        public String getProtocol() {
            return this.protocol;
        }
    }

    public enum Ver {
        V1("v1"), V2("v2");

        private String version;

        Ver(String version) {
            this.version = version;
        }

        public String getVersion() {
            return this.version;
        }
    }

    public enum Env {
        NORMAL("api.printservice.example"),
        DEV("api.dev.printservice.example");

        private String baseUrl;

        Env(String url) {
            this.baseUrl = url;
        }

        public String getBaseUrl() {
            return this.baseUrl;
        }
    }
}

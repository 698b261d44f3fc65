/*
 * Catalogues the fiscal printer providers and, nested inside, the printer models with each model's
 * fixed capabilities: provider, numeric model id, extended-protocol flag, ticket and document
 * amount limits, HTTP support and a characters-per-line value. getBySource finds a model by
 * matching a text name against the constant names without regard to case, and the other members
 * are plain getters over values fixed at declaration.
 */
package ar.com.quabedex.fiscal.device.factory;

public enum FiscalProviders {

    EPSON(1),
    EPSON_EP(3),
    HASAR(2),
    HASAR_EP(4);

    /**
     * Numeric provider code; declaration order does not follow it, since HASAR (2) is declared
     * after EPSON_EP (3).
     */
    private Integer id;

    private FiscalProviders(Integer id) {
        this.id = id;
    }

    public enum FiscalModelsEnum {

        /**
         * Arguments follow the constructor: provider, model id, extended protocol, ticket limit,
         * document limit, HTTP support, max characters per line. Model ids repeat across constants
         * (5 for EPSON_220F and EPSON_220F_EP, 10 for HASAR_340 and HASAR_PR4F), so an id alone
         * does not pick one constant; only this model sets a non-zero maxCpl (40).
         */
        HASAR_1000F(FiscalProviders.HASAR_EP, 13, Boolean.TRUE, 1000.0, 100000.0, Boolean.TRUE, 40),
        EPSON_900F_NEPTUNO_v103(FiscalProviders.EPSON_EP, 15, Boolean.TRUE, 1000.0, 5000.0, Boolean.TRUE, 0),
        EPSON_900F_VESTA_v101(FiscalProviders.EPSON_EP, 14, Boolean.TRUE, 1000.0, 5000.0, Boolean.TRUE, 0),
        EPSON_900F_v100(FiscalProviders.EPSON_EP, 12, Boolean.TRUE, 1000.0, 5000.0, Boolean.FALSE, 0),
        EPSON_220F(FiscalProviders.EPSON, 5, Boolean.FALSE, 1000.0, 5000.0, Boolean.FALSE, 0),
        EPSON_220F_EP(FiscalProviders.EPSON_EP, 5, Boolean.FALSE, 1000.0, 5000.0, Boolean.FALSE, 0),
        SAM4S_ELLIX40F(FiscalProviders.EPSON_EP, 14, Boolean.TRUE, 1000.0, 5000.0, Boolean.FALSE, 0),
        GENESIS_CERES(FiscalProviders.EPSON_EP, 15, Boolean.TRUE, 1000.0, 5000.0, Boolean.FALSE, 0),
        HASAR_441F(FiscalProviders.HASAR, 2, Boolean.TRUE, 1000.0, 5000.0, Boolean.FALSE, 0),
        HASAR_340(FiscalProviders.HASAR, 10, Boolean.FALSE, 1000.0, 5000.0, Boolean.FALSE, 0),
        HASAR_715F(FiscalProviders.HASAR, 4, Boolean.FALSE, 1000.0, 5000.0, Boolean.FALSE, 0),
        HASAR_330F(FiscalProviders.HASAR, 1, Boolean.TRUE, 1000.0, 100000.0, Boolean.FALSE, 0),
        HASAR_615F(FiscalProviders.HASAR, 3, Boolean.FALSE, 1000.0, 5000.0, Boolean.FALSE, 0),
        EPSON_950F(FiscalProviders.EPSON, 6, Boolean.FALSE, 1000.0, 5000.0, Boolean.FALSE, 0),
        EPSON_2002F(FiscalProviders.EPSON, 7, Boolean.FALSE, 1000.0, 5000.0, Boolean.FALSE, 0),
        EPSON_LX300F(FiscalProviders.EPSON, 8, Boolean.FALSE, 1000.0, 5000.0, Boolean.FALSE, 0),
        EPSON_LX300FV1(FiscalProviders.EPSON, 11, Boolean.FALSE, 1000.0, 5000.0, Boolean.FALSE, 0),
        HASAR_715FV1(FiscalProviders.HASAR, 9, Boolean.FALSE, 1000.0, 5000.0, Boolean.FALSE, 0),
        HASAR_PR4F(FiscalProviders.HASAR, 10, Boolean.FALSE, 1000.0, 5000.0, Boolean.FALSE, 0);

        private FiscalProviders provider;

        private Integer id;

        private Boolean extended;

        private Double maxDocumentAmout;

        private Double maxTicketAmout;

        private Boolean admitHttp;

        private Integer maxCpl;

        /**
         * The fourth argument is the ticket limit and the fifth the document limit, the reverse of
         * the field order above, so each model here gets 1000.0 as its ticket limit and 5000.0 or
         * 100000.0 as its document limit.
         */
        private FiscalModelsEnum(FiscalProviders provider, Integer id, Boolean extended,
            Double maxTicketAmount, Double maxDocumentAmount, Boolean admitHttp, Integer maxCpl) {
            this.id = id;
            this.provider = provider;
            this.extended = extended;
            this.maxDocumentAmout = maxDocumentAmount;
            this.maxTicketAmout = maxTicketAmount;
            this.admitHttp = admitHttp;
            this.maxCpl = maxCpl;
        }

        public Boolean getAdmitHttp() {
            return admitHttp;
        }

        public Integer getModelId() {
            return id;
        }

        public FiscalProviders getProvider() {
            return provider;
        }

        /**
         * Scans every constant and compares lowercased names, so 'hasar_330f' finds HASAR_330F;
         * the loop does not stop at a match, but constant names are distinct so at most one
         * matches. Returns null when nothing matches, and a null sourceName throws
         * NullPointerException at toLowerCase.
         */
        public static FiscalModelsEnum getBySource(String sourceName) {
            FiscalModelsEnum ret = null;
            for (FiscalModelsEnum fm : FiscalModelsEnum.values()) {
                if (fm.toString().toLowerCase().equals(sourceName.toLowerCase())) {
                    ret = fm;
                }
            }
            return ret;
        }

        /**
         * Returns the matched model constant's own name, not its provider: 'epson_950f' gives
         * 'EPSON_950F'. An unknown name makes getBySource return null, so the toString call throws
         * NullPointerException.
         */
        public static String getProvider(String sourceName) {
            return FiscalModelsEnum.getBySource(sourceName).toString();
        }

        public Double getDocumentMaxAmount() {
            return this.maxDocumentAmout;
        }

        public Double getTicketMaxAmount() {
            return this.maxTicketAmout;
        }

        public Boolean getExtendedProtocol() {
            return extended;
        }

        public Integer getMaxCpl() {
            return maxCpl;
        }
    }

}

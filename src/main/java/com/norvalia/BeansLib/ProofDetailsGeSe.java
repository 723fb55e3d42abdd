package com.norvalia.BeansLib;

/**
 * Holder for one proof (ID document) type: its id and name.
 */
public class ProofDetailsGeSe {
    private int proofId;
    private String proofName;

    public void setProofId(int ProofId) {
        this.proofId = ProofId;
    }

    public int getProofId() {
        return proofId;
    }

    public void setProofName(String ProofName) {
        this.proofName = ProofName;
    }

    public String getProofName() {
        return proofName;
    }
}

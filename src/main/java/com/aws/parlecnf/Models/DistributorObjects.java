/*
 * Mutable holder pairing a whole_sellercode string with a company_name string; the constructor
 * sets both, each has a getter and setter, and nothing is checked, so either may be null.
 */
package com.aws.parlecnf.Models;

public class DistributorObjects {
    private  String whole_sellercode;
    private  String company_name;

    public DistributorObjects(String whole_sellercode,String company_name)
    {
        this.whole_sellercode=whole_sellercode;
        this.company_name=company_name;
    }

    public String getWhole_sellercode() {
        return whole_sellercode;
    }

    public void setWhole_sellercode(String whole_sellercode) {
        this.whole_sellercode = whole_sellercode;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
}

/*
 * Wraps a list of MyBalance records together with an overall balance figure, and offers getters,
 * setters and a toString that prints both.
 */
package com.raltebex.merchant.bean;

import java.util.ArrayList;

/**
 * 我的余额
 * 
 */
public class MyBalanceData extends Base {

    public ArrayList<MyBalance> list;

    public static final long serialVersionUID = 1L;

    /**
     * Stored on its own; nothing here sums the records in list to produce it.
     */
    public double balance;

    public double getBalance(){
        return balance;
    }

    public ArrayList<MyBalance> getList(){
        return list;
    }

    public void setBalance(double balance){
        this.balance = balance;
    }

    public void setList(ArrayList<MyBalance> list){
        this.list = list;
    }

    @Override
    public String toString(){
        return "MyBalanceData [list=" + list + ", balance=" + balance + "]";
    }

}

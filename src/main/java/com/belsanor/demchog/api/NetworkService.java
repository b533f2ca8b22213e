package com.belsanor.demchog.api;

import e8.a_2;

import f6.f_2;

import j8.m_2;

import u7.w_2;

public class NetworkService {

    private static final String TEST_URL = "http://203.0.113.2:8080/api/";
    private static final String PROM_URL = "http://203.0.113.1/api/";

    private static NetworkService mInstance;
    private m_2 mRetrofit;

    private NetworkService() {
        a_2 logging = new a_2();
        logging.d(a_2.a_3.BODY);
        w_2 httpClient = new w_2.b_2()
                .a(logging)
                .b();

        mRetrofit = new m_2.b_2()
                .c(PROM_URL)
                .g(httpClient)
                .b(k8.a_2.d())
                .a(f_2.d())
                .e();
    }

    public static NetworkService getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkService();
        }
        return mInstance;
    }

    public API getApi() {
        return mRetrofit.d(API.class);
    }
}

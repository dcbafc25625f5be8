package com.syvovio.ippmodel;

public class IPPDTVChannelInfo {
}

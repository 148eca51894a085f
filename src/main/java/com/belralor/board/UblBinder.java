/*
 * Binder returned to bound clients, giving them the UBLService instance it was built with through
 * getService.
 */
package com.belralor.board;

import android.os.Binder;

import com.belralor.ublservice.UBLService;

public final class UblBinder extends Binder implements com.belralor.ublservice.ServiceHolder 
{
	private UBLService service;
	
	public UblBinder(UBLService svc)
	{ 
		service = svc; 
	}
	
	@Override
	public final UBLService getService()
	{
		return this.service;
	}

}

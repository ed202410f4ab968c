/*
 * Exposes singleton-component bindings through a Hilt entry point, so code outside constructor
 * injection can fetch them with EntryPointAccessors. Each method only returns the bound instance
 * of one use case type, and nothing here holds state or fixes an order of calls.
 */
package com.renvenor.feature.agents.ui

import com.renvenor.domain.usecase.ConnectToGatewayUseCase
import com.renvenor.domain.usecase.DeleteGatewayProfileUseCase
import com.renvenor.domain.usecase.DisconnectGatewayUseCase
import com.renvenor.domain.usecase.GetAgentsUseCase
import com.renvenor.domain.usecase.GetGatewayProfileUseCase
import com.renvenor.domain.usecase.ObserveConnectionStateUseCase
import com.renvenor.domain.usecase.ObserveGatewayProfilesUseCase
import com.renvenor.domain.usecase.ObserveSelectedGatewayProfileUseCase
import com.renvenor.domain.usecase.SaveGatewayProfileUseCase
import com.renvenor.domain.usecase.SelectGatewayProfileUseCase
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Resolves the gateway-profile and connection use cases that the Compose screens need.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
public interface AgentsEntryPoint {
    /**
     * The first six accessors cover profiles: observing the list and the selection, reading one,
     * and saving, selecting or deleting.
     */
    public fun observeProfiles(): ObserveGatewayProfilesUseCase

    public fun observeSelectedProfile(): ObserveSelectedGatewayProfileUseCase

    public fun getProfile(): GetGatewayProfileUseCase

    public fun saveProfile(): SaveGatewayProfileUseCase

    public fun selectProfile(): SelectGatewayProfileUseCase

    public fun deleteProfile(): DeleteGatewayProfileUseCase

    public fun connectToGateway(): ConnectToGatewayUseCase

    public fun disconnectGateway(): DisconnectGatewayUseCase

    public fun observeConnectionState(): ObserveConnectionStateUseCase

    /**
     * Every returned type must be bound in SingletonComponent, or Hilt's build-time graph check
     * fails.
     */
    public fun getAgents(): GetAgentsUseCase
}

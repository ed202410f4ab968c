/*
 * Fetches the agent roster by sending one "agents.list" request over the shared GatewaySession,
 * then parsing the reply and mapping it to the domain model. Session and transport failures are
 * rethrown as GatewayException, so callers see only domain failure kinds.
 */
package com.renvenor.data.repository

import com.renvenor.core.network.connection.GatewayTransportException
import com.renvenor.core.network.dto.parseAgentsList
import com.renvenor.data.mapping.toDomain
import com.renvenor.data.session.GatewaySession
import com.renvenor.data.session.StaleConnectionException
import com.renvenor.data.session.toDomainFailure
import com.renvenor.domain.model.AgentRoster
import com.renvenor.domain.model.GatewayException
import com.renvenor.domain.model.GatewayFailure
import com.renvenor.domain.repository.AgentRepository

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AgentRepositoryImpl @Inject constructor(
    private val session: GatewaySession,
) : AgentRepository {

    override suspend fun getAgents(): AgentRoster =
        try {
            val result = session.request(METHOD_AGENTS_LIST)
            parseAgentsList(result).toDomain()
        } catch (t: StaleConnectionException) {
            // The connection changed while the request was in flight, so the request is reported
            // as CONNECTION_REPLACED and nothing is parsed.
            throw GatewayException(
                GatewayFailure.CONNECTION_REPLACED,
                "The Gateway changed",
            )
        } catch (t: GatewayTransportException) {
            throw GatewayException(t.kind.toDomainFailure(), t.message)
        }

    private companion object {
        const val METHOD_AGENTS_LIST = "agents.list"
    }
}
